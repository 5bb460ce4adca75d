package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.qz.furry.syvinex.R;

/**
 * 自动关闭窗口
 */
public class CountdownDialog extends app.ads.internal.BaseDialog implements View.OnClickListener {
    public View.OnClickListener clickListener;
    public ImageView imageView;
    public ImageView cancelView;

    @Override
    public void onClick(View view) {
        // After the auto-close has run, the timer is already cancelled, so only a still-running
        // timer is stopped here.
        if (!this.finished) {
            this.timer.cancel();
        }

        // The dialog is dismissed before the listener is called, whichever image was tapped.
        this.dismiss();
        if (this.clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public boolean finished = false;
    public int tickCount = 0;
    /**
     * Six-second timer ticking once a second. The dialog closes itself from the tick where
     * tickCount reaches 5, not from onFinish, which does nothing.
     */
    public CountDownTimer timer = new CountDownTimer(6000, 1000) {
        @Override
        public void onTick(long l) {
            // each tick steps one resource back from the first countdown image
            imageView.setBackgroundResource(R.mipmap.count_5 - tickCount++);
            // The fifth tick waits 500 ms before closing so the last image stays on screen.
            // finished is set first so that a later onClick skips cancelling the timer. A dialog
            // already closed by a tap or back is left as it is.
            if (tickCount == 5) {

                imageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isShowing()) {
                            return;
                        }
                        finished = true;
                        timer.cancel();
                        if (clickListener != null) {
                            clickListener.onClick(imageView);
                        }

                        dismiss();
                    }
                }, 500);
            }
        }

        @Override
        public void onFinish() {
        }
    };

    public CountdownDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_count);
        this.imageView = (ImageView) findViewById(R.id.btn_right);
        this.imageView.setOnClickListener(this);

        cancelView = (ImageView) findViewById(R.id.btn_left);
        cancelView.setOnClickListener(this);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(window.getAttributes());

        // The timer starts only after imageView is assigned, because every onTick writes to it.
        timer.start();
    }

    @Override
    protected void onStop() {
        // Closed by back or a tap: the countdown ends with the dialog.
        timer.cancel();
        super.onStop();
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


}
