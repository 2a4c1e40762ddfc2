/*
 * Static helpers that tint images, texts, buttons, switches, sliders and menu icons with colors
 * given as resource ids, and attach click handlers with an optional press animation. The list
 * helpers loop and delegate to their single-view helpers, and the rounded-background paths end in
 * setViewRadius, which converts the radius with dp and installs a MaterialShapeDrawable as the
 * background. Color and size lookups resolve against MyApplication.context, so it must be set
 * before these are called. With animation on, click runs its delegate only after animate has
 * finished both scale steps.
 */
package com.obbenix.Utils;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;

import java.util.List;

public class UI {
    public static void imagesColor(List<ImageView> images, Integer colorID){
        for (ImageView image: images){
            UI.imageColor(image, colorID);
        }
    }

    /**
     * SRC_ATOP paints the color only over the image's existing pixels and keeps their alpha, so
     * the icon's shape stays and only its colors change.
     */
    public static void imageColor(ImageView image, Integer colorID){
        image.setColorFilter(ContextCompat.getColor(MyApplication.context, colorID), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * The filter is set on the drawable exactly as passed; unlike menuIconColor, there is no
     * mutate call first.
     */
    public static void imageColor(Drawable drawable, Integer colorID){
        drawable.setColorFilter(ContextCompat.getColor(MyApplication.context, colorID), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Each view gets R.color.whiteOpacity90 with 16 dp corners.
     */
    public static void viewsStyleDefault(List<View> views){
        for (View view : views){
            UI.viewStyle(view, R.color.whiteOpacity90, 16f);
        }
    }

    public static void viewsStyle(List<View> views, Integer color, Float radius){
        for (View view : views){
            UI.viewStyle(view, color, radius);
        }
    }

    /**
     * radius must not be null, since comparing it with 0 unboxes it.
     */
    public static void viewStyle(View backView, Integer color, Float radius){
        // A radius of 0 does not give square corners: the work is posted to the view's queue and
        // then applies 16 dp, so viewStyle(v, c, 0f) ends with 16 dp corners while viewStyle(v, c,
        // 8f) applies 8 dp at once.
        if(radius == 0){
            backView.post(new Runnable() {
                @Override
                public void run() {
                    UI.setViewRadius(backView, color, 16f);
                }
            });
        }else{
            UI.setViewRadius(backView, color, radius);
        }
    }

    public static void labelsColor(List<TextView> labels, Integer colorID){
        for (TextView label : labels){
            label.setTextColor(ContextCompat.getColor(MyApplication.context, colorID));
        }
    }

    /**
     * Typed text gets colorID and the placeholder gets hintColorID, both resolved once per field.
     */
    public static void textFieldsColor(List<EditText> fields, Integer colorID, Integer hintColorID){
        for (EditText field : fields){
            field.setTextColor(ContextCompat.getColor(MyApplication.context, colorID));
            field.setHintTextColor(ContextCompat.getColor(MyApplication.context, hintColorID));
        }
    }

    public static void buttonsStyle(List<Button> buttons, Integer colorID, Integer textColorID, Float radius){
        for (Button button : buttons){
            UI.buttonStyle(button, colorID, textColorID, radius);
        }
    }

    /**
     * A null radius gives a flat background color; any other value, 0 included, goes to
     * setViewRadius, so 0f yields square corners here rather than the 16 dp that viewStyle
     * substitutes.
     */
    public static void buttonStyle(Button button, Integer colorID, Integer textColorID, Float radius){
        button.setTextColor(ContextCompat.getColor(MyApplication.context, textColorID));
        if (radius != null){
            UI.setViewRadius(button, colorID, radius);
        }
        else{
            button.setBackgroundColor(ContextCompat.getColor(MyApplication.context, colorID));
        }
    }

    public static void viewsColor(List<View> views, Integer colorID){
        for (View view : views){
            view.setBackgroundColor(ContextCompat.getColor(MyApplication.context, colorID));
        }
    }

    public static void textColor(TextView textView, Integer colorID){
        textView.setTextColor(ContextCompat.getColor(MyApplication.context, colorID));
    }

    public static void switchesStyle(List<SwitchMaterial> switches, Integer checkedColor){
        // Each color goes through a hex string and back: an opaque 0xFF336699 prints as ff336699
        // and "#ff336699" parses to the same ARGB value.
        String strColorOffHex = "#" + Integer.toHexString(ContextCompat.getColor(MyApplication.context, R.color.grayOpacity90));
        String strColorOnHex = "#" + Integer.toHexString(ContextCompat.getColor(MyApplication.context, checkedColor));
        // ColorStateList takes the first spec that matches, so the negated entry covers unchecked
        // switches (gray) and the second covers checked ones (checkedColor).
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{ -android.R.attr.state_checked },
                        new int[]{ android.R.attr.state_checked }
                },
                new int[] {
                        Color.parseColor(strColorOffHex),
                        Color.parseColor(strColorOnHex)
                }
        );

        for (SwitchMaterial switchMaterial : switches){
            switchMaterial.setTrackTintList(colorStateList);
        }
    }

    /**
     * Here the pairing runs the other way from switchesStyle: checkedColor goes with the
     * not-checked spec and gray with the checked spec, and the active track shows whichever
     * matches the slider's current state.
     */
    public static void slidersStyle(List<Slider> sliders, Integer checkedColor){
        String strColorOnHex = "#" + Integer.toHexString(ContextCompat.getColor(MyApplication.context, checkedColor));
        String strColorOffHex = "#" + Integer.toHexString(ContextCompat.getColor(MyApplication.context, R.color.grayOpacity90));
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{ -android.R.attr.state_checked },
                        new int[]{ android.R.attr.state_checked }
                },
                new int[] {
                        Color.parseColor(strColorOnHex),
                        Color.parseColor(strColorOffHex)
                }
        );

        for (Slider slider : sliders){
            slider.setTrackActiveTintList(colorStateList);
        }
    }

    /**
     * Fill and stroke both take colorID, and the drawable replaces whatever background the view
     * had.
     */
    public static void setViewRadius(View view, Integer colorID, Float radius){
        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel().toBuilder()
                        .setAllCorners(CornerFamily.ROUNDED, UI.dp(radius))
                        .build();
        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        shapeDrawable.setFillColor(ContextCompat.getColorStateList(MyApplication.context, colorID));
        shapeDrawable.setStrokeColor(ContextCompat.getColorStateList(MyApplication.context, colorID));
        ViewCompat.setBackground(view, shapeDrawable);
    }

    /**
     * Converts a dp value to pixels using the display density; for example 16 dp on a density-2.0
     * screen gives 32 px.
     */
    public static Float dp(Float dp){
        Resources r = MyApplication.context.getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Items without an icon are skipped.
     */
    public static void menuIconColor(Menu menu, Integer colorID){
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                // mutate gives this drawable its own state, so the color filter does not spread to
                // other drawables loaded from the same resource.
                drawable.mutate();
                drawable.setColorFilter(MyApplication.context.getResources().getColor(colorID), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Replaces any click listener the view already had.
     */
    public static void click(View view, BaseDelegate.Completion delegate, boolean animate){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (animate){
                    UI.animate(view, new BaseDelegate.Completion() {
                        @Override
                        public void completion() {
                            delegate.completion();
                        }
                    });
                }else{
                    delegate.completion();
                }
            }
        });
    }

    /**
     * Two chained 100 ms steps shrink the view to 90% and return it to 100%; the delegate runs
     * from the second end action, about 200 ms after the tap.
     */
    public static void animate(View view, BaseDelegate.Completion delegate){
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(100).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        delegate.completion();
                    }
                });
            }
        });
    }
}
