/*
 * Centered popup showing a text message, with an optional title and a close button. The
 * constructor inflates the layout and fills in the message. It also sets the window to wrap its
 * content, take focus and react to touches outside it. showPopupWindow toggles the window open or
 * closed.
 */
package com.raltavan.raltavan.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.merchant.raltavan.R;

public class PWTips extends PopupWindow {

    private Context context;
    private View conentView;

    public PWTips(Activity context, String content) {
        this.context=context;
        //view
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pw_tips, null);
        TextView t=(TextView) conentView.findViewById(R.id.tv_tips);
        t.setText(content);
        //close
        View iv_exit = conentView.findViewById(R.id.iv_exit);
        // The close icon dismisses the window; it does not go through showPopupWindow.
        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PWTips.this.dismiss();
            }
        });


        this.setContentView(conentView);
        //落点高宽
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //有没有焦点，能不能 继续遮挡点击事件
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        this.update();

        Drawable d = context.getResources().getDrawable(R.drawable.bg_pw_rule);
        this.setBackgroundDrawable(d);


        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Acts as a toggle, so a second call while showing closes the window. The anchor view only
     * supplies the window to attach to; the popup always sits at the screen center.
     */
    public void showPopupWindow(View v){
        if(!this.isShowing()){
            this.showAtLocation(v, Gravity.CENTER, 0, 0);
        }else{
            dismiss();
        }
    }

    /**
     * Does nothing for a null or empty title, so the title view keeps whatever visibility the
     * layout gives it. Passing true for t also centers the title text.
     */
    public void setTitle(String title,boolean t){
        if (title==null || title.isEmpty()) return;
        TextView tv_title = (TextView) conentView.findViewById(R.id.tv_tips_title);
        tv_title.setText(title);
        if (t)
            tv_title.setGravity(Gravity.CENTER);
        tv_title.setVisibility(View.VISIBLE);
    }

}
