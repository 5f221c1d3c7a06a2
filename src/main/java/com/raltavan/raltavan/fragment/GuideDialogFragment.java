/*
 * Shows a one-button message dialog built from fragment arguments. A factory method puts the
 * message and an optional hide-title flag into the argument bundle, and onCreateView reads them
 * back to fill the layout. Tapping the button notifies an optional listener and then closes the
 * dialog. The dialog cannot be cancelled by a back press or an outside touch, so the button is the
 * way out that the fragment provides.
 */
package com.raltavan.raltavan.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.merchant.raltavan.R;

public class GuideDialogFragment extends DialogFragment implements View.OnClickListener{
    private GuideDialogFragment.FinishListener mFinishListener;

    /**
     * Leaves "showTitle" unset, which getBoolean reads as false, so the title stays visible.
     */
    public static GuideDialogFragment newInstance(String messages) {
        Bundle bundle = new Bundle();
        bundle.putString("message", messages);
        GuideDialogFragment guideDialogFragment = new GuideDialogFragment();
        guideDialogFragment.setArguments(bundle);
        return guideDialogFragment;
    }

    /**
     * Passing true hides the title and relabels the button. The flag is stored under "showTitle"
     * but is read back as the hide flag.
     */
    public static GuideDialogFragment newInstance(String messages, boolean notShowTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("message", messages);
        bundle.putBoolean("showTitle", notShowTitle);
        GuideDialogFragment guideDialogFragment = new GuideDialogFragment();
        guideDialogFragment.setArguments(bundle);
        return guideDialogFragment;
    }

    /**
     * Optional; with no listener set, the button only dismisses.
     */
    public void setmFinishListener(GuideDialogFragment.FinishListener finishListener) {
        this.mFinishListener = finishListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set. A zero-colour
        // drawable makes the window background transparent, so only the inflated layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow()
                .setBackgroundDrawable(new ColorDrawable(0));

        Bundle arguments = getArguments();
        String messageText = arguments.getString("message");
        boolean notShowTitle = arguments.getBoolean("showTitle");
        View view = inflater.inflate(R.layout.fragment_dialog_guide,
                null);
        view.findViewById(R.id.know).setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView know = (TextView) view.findViewById(R.id.know);

        if(notShowTitle){
            know.setText("确定");
            title.setVisibility(View.GONE);
        }

        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText(messageText);
        // With both flags off, back presses and outside touches leave the dialog open.
        setCancelable(false);
        getDialog()
                .setCanceledOnTouchOutside(false);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.know:
                // The listener runs before dismiss, while the fragment is still attached.
                if (mFinishListener != null) {
                    mFinishListener.onFinish();
                }
                dismiss();
                break;
        }
    }


    public interface FinishListener {
        void onFinish();
    }

}
