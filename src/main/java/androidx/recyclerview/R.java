package androidx.recyclerview;

public final class R {
  private R() {}

  public static final class attr {
    public static int fastScrollEnabled = 0x7f0402cf;

    public static int fastScrollHorizontalThumbDrawable = 0x7f0402d0;

    public static int fastScrollHorizontalTrackDrawable = 0x7f0402d1;

    public static int fastScrollVerticalThumbDrawable = 0x7f0402d2;

    public static int fastScrollVerticalTrackDrawable = 0x7f0402d3;

    public static int layoutManager = 0x7f0403c7;

    public static int recyclerViewStyle = 0x7f0405ae;

    public static int reverseLayout = 0x7f0405b5;

    public static int spanCount = 0x7f04067c;

    public static int stackFromEnd = 0x7f04068c;

    private attr() {}
  }

  public static final class dimen {
    public static int fastscroll_default_thickness = 0x7f0700ec;

    public static int fastscroll_margin = 0x7f0700ed;

    public static int fastscroll_minimum_range = 0x7f0700ee;

    public static int item_touch_helper_max_drag_scroll_per_frame = 0x7f07011a;

    public static int item_touch_helper_swipe_escape_max_velocity = 0x7f07011b;

    public static int item_touch_helper_swipe_escape_velocity = 0x7f07011c;

    private dimen() {}
  }

  public static final class id {
    public static int item_touch_helper_previous_elevation = 0x7f0a0482;

    private id() {}
  }

  public static final class styleable {
    public static int RecyclerView_android_clipToPadding = 0x00000001;

    public static int RecyclerView_android_descendantFocusability = 0x00000002;

    public static int RecyclerView_android_orientation = 0x00000000;

    public static int RecyclerView_fastScrollEnabled = 0x00000003;

    public static int RecyclerView_fastScrollHorizontalThumbDrawable = 0x00000004;

    public static int RecyclerView_fastScrollHorizontalTrackDrawable = 0x00000005;

    public static int RecyclerView_fastScrollVerticalThumbDrawable = 0x00000006;

    public static int RecyclerView_fastScrollVerticalTrackDrawable = 0x00000007;

    public static int RecyclerView_layoutManager = 0x00000008;

    public static int RecyclerView_reverseLayout = 0x00000009;

    public static int RecyclerView_spanCount = 0x0000000a;

    public static int RecyclerView_stackFromEnd = 0x0000000b;

    public static int[] RecyclerView = {
      0x10100c4, 0x10100eb, 0x10100f1, 0x7f0402cf, 0x7f0402d0,
      0x7f0402d1, 0x7f0402d2, 0x7f0402d3, 0x7f0403c7, 0x7f0405b5,
      0x7f04067c, 0x7f04068c,
    };

    private styleable() {}
  }
}
