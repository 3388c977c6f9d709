/*
 * Lists the items a server returns for a URL kept in the fragment's arguments, under an optional
 * title, with one message line for the loading, empty and failure states. Callers build the
 * arguments with createBundle, can add a search term with withSearch, and attach them with
 * newInstance. onViewCreated wires the views and then starts the single request. The request
 * handle is kept in mPendingRequest until onDestroyView cancels it. Taps reach onItemClick through
 * the adapter, so subclasses only override that method to react to a chosen item.
 */
package com.nornetia.ui.generic;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.GenericItem;
import com.nornetia.network.RestApiBase;
import com.nornetia.network.RestApiGeneric;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The items that the server gives at a URL, in a list under an optional title
 */
public class GenericItemsListFragment extends BaseFragment {

    private static final String TAG = LogUtils.makeLogTag(GenericItemsListFragment.class);
    private static final String BUNDLE_KEY_URL = "url";
    private static final String BUNDLE_KEY_TITLE = "title";

    /**
     * The method reference is bound to this instance, so taps reach a subclass's override of
     * onItemClick.
     */
    private final ItemsAdapter mAdapter = new ItemsAdapter(this::onItemClick);
    private TextView mMessageView;
    /**
     * Handle returned by getItems in loadItems and handed back to cancelPendingRequests in
     * onDestroyView; it is null until loadItems has run.
     */
    private Object mPendingRequest;

    public static GenericItemsListFragment newInstance(Bundle args) {
        return newInstance(new GenericItemsListFragment(), args);
    }

    /**
     * For the lists built on this one: the fragment with its arguments
     */
    protected static <T extends GenericItemsListFragment> T newInstance(T fragment, Bundle args) {
        // Generic so that a subclass gets its own type back, as BrowseMealsFragment does.
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle createBundle(String url, String title) {
        return createBundle(url, title, false);
    }

    /**
     * @return a copy of the list's arguments whose URL asks the server for the items whose name holds the query
     */
    public static Bundle withSearch(Bundle args, String query) {
        Bundle bundle = new Bundle(args);
        String url = args.getString(BUNDLE_KEY_URL);
        // The args must already hold a URL. A URL with no query string gets "?", one that has a
        // query gets "&": "meals" becomes "meals?search=tea%20cake" and "meals?page=2" becomes
        // "meals?page=2&search=tea%20cake", with Uri.encode escaping the query.
        bundle.putString(BUNDLE_KEY_URL, url + (url.contains("?") ? "&" : "?") + "search=" + Uri.encode(query));
        return bundle;
    }

    /**
     * @param url   where the server gives the items
     * @param title shown above the items, if not null
     * @param bookingEnabled not read by the list
     */
    public static Bundle createBundle(String url, String title, boolean bookingEnabled) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_URL, url);
        bundle.putString(BUNDLE_KEY_TITLE, title);
        return bundle;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_items_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title may be null when the list was built without one, as BrowseMealsFragment builds
        // it.
        setText(R.id.title, requireArguments().getString(BUNDLE_KEY_TITLE));
        mMessageView = view.findViewById(R.id.message);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
        // Called last because loadItems writes to mMessageView, which must already be found.
        loadItems();
    }

    @Override
    public void onDestroyView() {
        // Cancels the request that loadItems started, in case it is still pending when the view
        // goes.
        MyApplication.getInstance().getDataHolder().getWebServicesModule().provideRestCore().cancelPendingRequests(mPendingRequest);
        super.onDestroyView();
    }

    /**
     * A tap on an item; lists whose items open something override it
     */
    protected void onItemClick(GenericItem item) {
    }

    private void loadItems() {
        // Stays shown until onResult or onFailure replaces it.
        mMessageView.setText(R.string.items_loading);
        mPendingRequest = MyApplication.getInstance().getDataHolder().getWebServicesModule().provideRestApiGeneric().getItems(new RestApiGeneric.OnGetItemsListener() {
            @Override
            public void onResult(RestApiBase.ResultCode resultCode, List<GenericItem> items) {
                // The adapter keeps the list it is given and does not copy it.
                mAdapter.setItems(items);
                // The message shows only when the list is empty; with items it is hidden, so
                // setting the empty text afterwards is harmless.
                mMessageView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                mMessageView.setText(R.string.items_empty);
            }

            @Override
            public void onFailure(GenericException exception) {
                LogUtils.LOGE(TAG, "Failed to getItems() " + exception.getMessage());
                // Only the text changes: the adapter keeps what it had, which is the empty initial
                // list after the first load.
                mMessageView.setText(R.string.remote_server_communication_failed);
            }
        }, requireArguments().getString(BUNDLE_KEY_URL));
    }

    /**
     * One line an item: its title (a post's text), and its date and time or its points when it has
     * them
     */
    private static class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ItemViewHolder> {

        private final Consumer<GenericItem> mOnItemClick;
        /**
         * Empty until setItems, so getItemCount is 0 before the first result.
         */
        private List<GenericItem> mItems = new ArrayList<>();

        ItemsAdapter(Consumer<GenericItem> onItemClick) {
            mOnItemClick = onItemClick;
        }

        void setItems(List<GenericItem> items) {
            mItems = items;
            // The whole list is rebound because the new list can differ in any position.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_generic, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            GenericItem item = mItems.get(position);
            // A post has no title, so its content's message is shown instead; when both title and
            // content are null, the title shown is null.
            holder.mTitleView.setText(item.title == null && item.content != null ? item.content.message : item.title);
            // Set on every bind because holders are reused for other positions; the lambda
            // captures this position's item.
            holder.itemView.setOnClickListener(v -> mOnItemClick.accept(item));
            // Missing parts become "" before the join, so they leave extra spaces that only trim
            // removes at the ends. A date alone gives "date  ", trimmed to "date". Nothing at all
            // gives "  ", trimmed to "", which hides the line.
            String details = TextUtils.join(" ", new String[]{item.date == null ? "" : item.date, item.time == null ? "" : item.time,
                    item.points == null ? "" : holder.itemView.getContext().getString(R.string.ranking_points, item.points)}).trim();
            holder.mDetailsView.setText(details);
            holder.mDetailsView.setVisibility(details.isEmpty() ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder {
            final TextView mTitleView;
            final TextView mDetailsView;

            /**
             * Looks up the two text views once so that each bind reuses them.
             */
            ItemViewHolder(View itemView) {
                super(itemView);
                mTitleView = itemView.findViewById(R.id.title);
                mDetailsView = itemView.findViewById(R.id.text);
            }
        }
    }
}
