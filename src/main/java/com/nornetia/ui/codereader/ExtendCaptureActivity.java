/*
 * Hosts a barcode scanner screen whose scanning, result delivery and lifecycle handling are passed
 * to an ExtendCaptureManager built around the layout's DecoratedBarcodeView. When the launching
 * intent asks for the CODE scan type, a text field and send button are also shown, so a code can
 * be typed by hand and returned through the same manager. Lifecycle, saved-state, permission and
 * key callbacks are each forwarded to the manager or the scanner view. Destroying the screen posts
 * a CloseCodeReaderEvent on the default EventBus.
 */
package com.nornetia.ui.codereader;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.nornetia.R;
import com.nornetia.ui.event.CloseCodeReaderEvent;
import com.nornetia.ui.util.MultiClicksFilter;
import com.nornetia.util.ColorUtils;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.greenrobot.eventbus.EventBus;

public class ExtendCaptureActivity extends AppCompatActivity {

    private ExtendCaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;

    /**
     * Stays NONE, which keeps the manual-entry panel hidden, when the intent carries no
     * EXTEND_SCAN_TYPE extra.
     */
    private CodeReaderActivity.ScanType mScanType = CodeReaderActivity.ScanType.NONE;
    private EditText mCodeEditText;
    private View mSendCodeButton;

    private final MultiClicksFilter mMultiClicksFilter = new MultiClicksFilter();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set first: the two findViewById calls below and the capture
        // manager all rely on the inflated layout.
        barcodeScannerView = initializeContent();
        mCodeEditText = findViewById(R.id.code);
        mSendCodeButton = findViewById(R.id.send);

        if (getIntent() != null && getIntent().hasExtra("EXTEND_SCAN_TYPE")) {
            mScanType = CodeReaderActivity.ScanType.fromInteger(getIntent().getIntExtra("EXTEND_SCAN_TYPE", CodeReaderActivity.ScanType.NONE.ordinal()));
        }

        capture = new ExtendCaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();

        if (mScanType == CodeReaderActivity.ScanType.CODE) {
            findViewById(R.id.code_layout).setVisibility(View.VISIBLE);

            mSendCodeButton.setOnClickListener(view -> {
                // Empty text is ignored, and the multi-click filter must also allow the click
                // before the typed string is handed to returnResult.
                if (!TextUtils.isEmpty(mCodeEditText.getText()) && mMultiClicksFilter.isClickEnable()) {
                    capture.returnResult(mCodeEditText.getText().toString());
                }
            });

            // Caps manual input at 16 characters.
            mCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            mCodeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    refreshSendButton();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Either a hardware Enter key event or the keyboard's Done action presses the send
            // button, so the same empty-text and click-filter checks apply. Returning false leaves
            // the event unconsumed.
            mCodeEditText.setOnEditorActionListener((textView, actionId, event) -> {
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    mSendCodeButton.callOnClick();
                }

                return false;
            });

            // Sets the starting colour while the field is still empty, before any text change
            // fires the watcher.
            refreshSendButton();
        }
    }

    /**
     * Uses the full accent colour when the field has text, otherwise the accent colour passed
     * through getColorWithAlpha with 125. Only the look changes; the click handler does its own
     * empty check.
     */
    private void refreshSendButton() {
        boolean isEnabled = !TextUtils.isEmpty(mCodeEditText.getText());
        mSendCodeButton.setBackgroundColor(isEnabled ? ColorUtils.getThemeAccent1Color(this) : ColorUtils.getColorWithAlpha(ColorUtils.getThemeAccent1Color(this), 125.0F));
    }

    /**
     * Override to use a different layout.
     *
     * @return the DecoratedBarcodeView
     */
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.zxing_custom_capture);
        return findViewById(R.id.zxing_barcode_scanner);
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
        // Posted on every destroy, so subscribers elsewhere can react to the reader closing.
        EventBus.getDefault().post(new CloseCodeReaderEvent());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first, and only keys it does not consume reach the default
        // activity handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
