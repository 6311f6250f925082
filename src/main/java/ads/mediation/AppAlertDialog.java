/*
 * Builds and shows alert dialogs whose layout and behavior come from the AppCompat
 * AlertController. The nested Builder records title, message, buttons, list adapter and views in
 * an AlertParams whose context is wrapped in the resolved dialog theme. create() then builds the
 * dialog, copies those params into its controller and wires the cancel, dismiss and key listeners.
 * The dialog's views are only built later in onCreate through installContent. Key events and title
 * changes reach the controller before the base dialog.
 */
package ads.mediation;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertController;

public class AppAlertDialog extends BaseDialog implements DialogInterface {
    /**
     * Built in the constructor with this dialog's window, so the params applied in create() and
     * the views built in onCreate share one controller.
     */
    public final AlertController alert;

    /**
     * Setters only record values in params and return this for chaining; no dialog exists until
     * create().
     */
    public static class Builder {
        public final AlertController.AlertParams params;
        /**
         * Kept unresolved; the dialog constructor resolves it again, while the params context at
         * construction already uses the resolved theme.
         */
        public final int themeResId;

        public Builder(Context context) {
            // A theme id of 0 has no package byte, so resolveThemeResId falls back to the
            // alertDialogTheme attribute of the context's theme.
            this(context, AppAlertDialog.resolveThemeResId(context, 0));
        }

        public Builder(Context context, int themeResId) {
            this.params = new AlertController.AlertParams(new ContextThemeWrapper(context, AppAlertDialog.resolveThemeResId(context, themeResId)));
            this.themeResId = themeResId;
        }

        /**
         * Returns the themed wrapper, not the context passed in, so views inflated with it pick up
         * the dialog theme.
         */
        public Context getContext2() {
            return this.params.mContext;
        }

        /**
         * Writes the same mAdapter and mOnClickListener fields as setSingleChoiceItems, so
         * whichever call runs last wins.
         */
        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            AlertController.AlertParams alertParams = this.params;
            alertParams.mAdapter = adapter;
            alertParams.mOnClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.params.mCancelable = cancelable;
            return this;
        }

        public Builder setCustomView(View customView) {
            // Despite the method name, this fills the custom title view; setView supplies the body
            // view.
            this.params.mCustomTitleView = customView;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.params.mIcon = icon;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.params.mMessage = message;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            AlertController.AlertParams alertParams = this.params;
            alertParams.mNegativeButtonText = text;
            alertParams.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.params.mOnKeyListener = onKeyListener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            AlertController.AlertParams alertParams = this.params;
            alertParams.mPositiveButtonText = text;
            alertParams.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
            AlertController.AlertParams alertParams = this.params;
            alertParams.mAdapter = adapter;
            alertParams.mOnClickListener = listener;
            alertParams.mCheckedItem = checkedItem;
            alertParams.mIsSingleChoice = true;
            return this;
        }

        public Builder setTitle2(CharSequence title) {
            this.params.mTitle = title;
            return this;
        }

        public Builder setView(View view) {
            AlertController.AlertParams alertParams = this.params;
            alertParams.mView = view;
            // Clearing the layout id makes the passed View object, not a layout resource, supply
            // the body, and spacing falls back to the default.
            alertParams.mViewLayoutResId = 0;
            alertParams.mViewSpacingSpecified = false;
            return this;
        }

        public AppAlertDialog create() {
            AppAlertDialog dialog = new AppAlertDialog(this.params.mContext, this.themeResId);
            // Everything recorded by the setters reaches the dialog only here; changing params
            // after create() does not affect that dialog.
            this.params.apply(dialog.alert);
            dialog.setCancelable(this.params.mCancelable);
            if (this.params.mCancelable) {
                // Outside taps cancel only a cancelable dialog; for a non-cancelable one the
                // touch-outside setting is left untouched.
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(this.params.mOnCancelListener);
            dialog.setOnDismissListener(this.params.mOnDismissListener);
            DialogInterface.OnKeyListener onKeyListener = this.params.mOnKeyListener;
            // A null listener is skipped rather than passed on, so the dialog keeps its existing
            // key handling.
            if (onKeyListener != null) {
                dialog.setOnKeyListener(onKeyListener);
            }
            return dialog;
        }

        public AppAlertDialog show() {
            AppAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    public static int resolveThemeResId(Context context, int resid) {
        // The top byte of an Android resource id is its package id. For example, 0x7f0e0001 has
        // top byte 127 and is returned as is, while 0 has top byte 0 and is replaced by the
        // theme's alertDialogTheme resource.
        if ((resid >>> 24 & 255) >= 1) {
            return resid;
        }
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(AttrIds.alertDialogTheme, outValue, true);
        return outValue.resourceId;
    }

    public AppAlertDialog(Context context, int themeResId) {
        super(context, resolveThemeResId(context, themeResId));
        this.alert = new AlertController(getContext(), this, getWindow());
    }

    public ListView getListView() {
        return this.alert.getListView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, because the controller builds the dialog views from the
        // params applied in create().
        this.alert.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller gets the event first; the base dialog handles it only when the controller
        // does not consume it.
        if (this.alert.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.alert.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Updates both the window title and the controller's title view so the two stay in step.
        this.alert.setTitle(title);
    }
}
