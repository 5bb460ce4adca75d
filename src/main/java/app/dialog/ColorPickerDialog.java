/*
 * Shows a color picker docked to the bottom of the screen, with saturation-value, opacity,
 * saturation and value bars tied to one picker wheel. Color changes from the wheel go to
 * colorChangedListener as they happen. A tap on either image button closes the dialog and passes
 * the tapped view to clickListener. originalColor, height and backgroundRes are read only in
 * onCreate, so they must be set before the first show.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

import cn.qz.furry.syvinex.R;

public class ColorPickerDialog extends app.ads.internal.BaseDialog implements View.OnClickListener {
    public View.OnClickListener clickListener;
    public ColorPicker.OnColorChangedListener colorChangedListener;
    public ImageView imageView;
    public ImageView bottomImage;
    public LinearLayout layout;
    /**
     * Shown as the old color in the picker's center, beside the color being chosen.
     */
    public int originalColor = Color.WHITE;
    /**
     * 0 or less keeps the window's own height; a positive value is put into the window's layout
     * height.
     */
    public int height = 0;
    public int backgroundRes = -1;

    public ColorPickerDialog(Context context) {
        // Passes a theme, unlike the other dialogs, which use the default theme.
        super(context, R.style.ColorPickerDialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        this.dismiss();
        if (this.clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colorpicker);

        layout = (LinearLayout) findViewById(R.id.background);

        // Both buttons close the dialog through onClick; the caller tells them apart by the view.
        this.imageView = (ImageView) findViewById(R.id.first);
        this.imageView.setOnClickListener(this);
        this.bottomImage = (ImageView) findViewById(R.id.btn_left);
        this.bottomImage.setOnClickListener(this);

        if (this.backgroundRes != -1) {
            this.layout.setBackgroundResource(this.backgroundRes);
        }

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Places the window at the bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        lp.y = 0;
        if (this.height > 0)
            lp.height = this.height;
        // Touches outside the window do not close it, so only the buttons or back end the picking.
        setCanceledOnTouchOutside(false);

        ColorPicker picker = (ColorPicker) findViewById(R.id.picker);
        SVBar svBar = (SVBar) findViewById(R.id.svbar);
        OpacityBar opacityBar = (OpacityBar) findViewById(R.id.opacitybar);
        SaturationBar saturationBar = (SaturationBar) findViewById(R.id.saturationbar);
        ValueBar valueBar = (ValueBar) findViewById(R.id.valuebar);

        // Each bar added here is tied to the picker, so moving it changes the picker's color.
        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);
        picker.addSaturationBar(saturationBar);
        picker.addValueBar(valueBar);

        //To get the color
        picker.getColor();


        //To set the old selected color u can do it like this
        picker.setOldCenterColor(this.originalColor);
        // Forwards every color the picker reports; nothing is stored in the dialog, so the caller
        // must keep the last color it received.
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {

            @Override
            public void onColorChanged(int color) {
                if (colorChangedListener != null) {
                    colorChangedListener.onColorChanged(color);
                }
            }

        });
        picker.setShowOldCenterColor(true);
        svBar.setColorPicker(picker);
        opacityBar.setOnOpacityChangedListener(new OpacityBar.OnOpacityChangedListener() {
            @Override
            public void onOpacityChanged(int opacity) {

            }
        });
        valueBar.setOnValueChangedListener(new ValueBar.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {

            }
        });
        saturationBar.setOnSaturationChangedListener(new SaturationBar.OnSaturationChangedListener() {
            @Override
            public void onSaturationChanged(int saturation) {

            }
        });
    }




}
