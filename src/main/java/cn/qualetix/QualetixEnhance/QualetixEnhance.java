/*
 * Exposes App Inventor blocks that restyle another component's Android view at runtime: solid or
 * gradient backgrounds, corner radii, borders, padding, margins, text spacing, elevation,
 * typefaces, rounded background images and immersive full screen. Each block reads the target's
 * view with getView, changes it, then calls invalidate or requestLayout. Sizes given in dp are
 * turned into pixels with the device density, which is read once into a field. SetRoundCorner and
 * SetBorder only edit a GradientDrawable that is already the view's background, so SetBgColor or
 * SetBackground must run first; otherwise they only show a toast. List arguments arrive as strings
 * and are wrapped in brackets when needed, so a single bare number parses as a one-element JSON
 * array.
 */
package cn.qualetix.QualetixEnhance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.ReplForm;
import com.google.appinventor.components.runtime.util.MediaUtil;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 界面增强扩展
 */


@DesignerComponent(
        version = 5,

        description = "界面增强扩展。更多信息，请访问http://www.ui-extension.example/enhance.html",
        iconName = "images/extension.png",
        nonVisible = true,
        category = ComponentCategory.EXTENSION

)

@SimpleObject(external = true)

public final class QualetixEnhance extends AndroidNonvisibleComponent implements Component {
    //是否运行在ReplForm中
    boolean isReplForm =false;
    /**
     * Field initializers run after the super constructor, so form is already set here. This factor
     * turns dp into pixels, e.g. 8 dp at density 2.75 becomes 22 px.
     */
    float density=form.deviceDensity();
    //定义上下文
    Context context;
    private final Activity activity;
    //定义构造函数
    public QualetixEnhance(ComponentContainer container){
        super(container.$form());
        //获取上下文
        context = container.$context();
        // The same context is also kept as an Activity so that FullScreen can reach its window's
        // decor view.
        activity=container.$context();
        //判断是否运行在ReplForm中
        if (ReplForm.class.isInstance(form)) {
            this.isReplForm = true;
        }
    }

    //添加需要提供给用户调用的功能


    //功能的定义统一以@SimpleFunction开始，接下来写功能名，下面就是函数体，都需要写成公有的public
    @SimpleFunction(description = "设置背景色\n" +
            "fillColor: 颜色列表。长度为1，背景单一颜色；长度大于1，背景渐变。\n" +
            "orient：渐变方向。取值分为0-7.0是从左向右，1是左下到右上，以此类推")
    public void SetBgColor(AndroidViewComponent component,String fillColor,int orient) throws JSONException {

        // For a ViewGroup, the first child's background is cleared to transparent so that it does
        // not paint over the background set on the outer view below; a ViewGroup with no children
        // makes this line throw.
        View view = component.getView();
        if (ViewGroup.class.isInstance(view)) {
            ViewGroup vg = (ViewGroup) view;
            vg.getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
            }
        // A bare value such as "-16776961" becomes "[-16776961]" so it parses as a one-element
        // array; a string that already starts with "[" is passed through unchanged.
        if (!fillColor.startsWith("[")) {
            fillColor = "[" + fillColor + "]";
        }
        JSONArray jsonArray=new JSONArray(fillColor );
        GradientDrawable gd;
        // Two or more colors build a linear gradient and exactly one gives a solid fill; an empty
        // list also takes this gradient branch.
        if (jsonArray.length() != 1) {
            // 解析颜色字符串，转换为整数数组
            int[] colors = new int[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry is read as an integer ARGB color, the form App Inventor uses for
                // colors; an entry that is not a number throws JSONException to the caller.
                colors[i] = jsonArray.getInt(i);
            }
            // LEFT_RIGHT stays in place for any orient outside 0 to 7, because the switch has no
            // matching case for it.
            GradientDrawable.Orientation ori = GradientDrawable.Orientation.LEFT_RIGHT;

            // Each step turns the gradient direction 45 degrees counter-clockwise: 0 points right,
            // 2 points up, 4 points left and 6 points down.
            switch (orient){
                case 0:
                    ori= GradientDrawable.Orientation.LEFT_RIGHT;
                    break;
                case 1:
                    ori= GradientDrawable.Orientation.BL_TR;
                    break;
                case 2:
                    ori= GradientDrawable.Orientation.BOTTOM_TOP;
                    break;
                case 3:
                    ori= GradientDrawable.Orientation.BR_TL;
                    break;
                case 4:
                    ori= GradientDrawable.Orientation.RIGHT_LEFT;
                    break;
                case 5:
                    ori= GradientDrawable.Orientation.TR_BL;
                    break;
                case 6:
                    ori= GradientDrawable.Orientation.TOP_BOTTOM;
                    break;
                case 7:
                    ori= GradientDrawable.Orientation.TL_BR;
                    break;
            }
            gd=new GradientDrawable(ori,colors);
            // This only sets the intrinsic size; as a view background the drawable is stretched to
            // the view's bounds.
            gd.setSize(50,50);
            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        } else {
            gd=new GradientDrawable();
            gd.setColor(jsonArray.getInt(0));
        }

        // The new drawable replaces any earlier background, so corner radii or a border set before
        // must be applied again after this call.
        view.setBackground(gd);
        view.invalidate();
    }

    @SimpleFunction(description = "设置圆角（必须提前设置背景）。\n" +
            "radius: 圆角半径列表。长度为4或1，分别设置4个角或者统一设置为相同数值。")
    public void SetRoundCorner(AndroidViewComponent component,String radius) throws JSONException {
        View view = component.getView();
        GradientDrawable gd = null;
        // Only a GradientDrawable background can be edited. The existing drawable is changed in
        // place and set again so that the view redraws with it.
        if(GradientDrawable.class.isInstance( view.getBackground())){
            gd= (GradientDrawable) view.getBackground();

            if (!radius.startsWith("[")) {
                radius = "[" + radius + "]";
            }
            JSONArray jsonArray=new JSONArray(radius );

            // Four values map to top-left, top-right, bottom-right and bottom-left, each used for
            // both the x and y radius; e.g. [8,0,8,0] at density 2 gives {16,16,0,0,16,16,0,0}.
            // Any length other than 1 or 4 leaves the corners unchanged.
            if(jsonArray.length()==4){
                float[] radii = new float[8];
                for (int i = 0; i < 4; i++) {
                    radii[i * 2] = jsonArray.getInt(i) * density;
                    radii[i * 2 + 1] = jsonArray.getInt(i) * density;
                }
                gd.setCornerRadii(radii);
            }
            else if(jsonArray.length()==1){
                gd.setCornerRadius(jsonArray.getInt(0) * density);
            }
            view.setBackground(gd);
            view.invalidate();
        }
        else {
            Toast.makeText(context, "BgColor not set", Toast.LENGTH_SHORT).show();
        }
    }
    @SimpleFunction(description = "设置边框（必须提前设置背景）\n"+
            "boarderWidth:边框宽度\n"+
            "borderColor:边框颜色")
    public void SetBorder(AndroidViewComponent component,int borderWidth,int borderColor){
        View view = component.getView();
        GradientDrawable gd = null;
        if(GradientDrawable.class.isInstance( view.getBackground())){
            gd= (GradientDrawable) view.getBackground();
            // The dp width is truncated to whole pixels, e.g. 3 dp at density 1.5 gives 4.5, which
            // becomes 4 px.
            int border=(int)(borderWidth*density);

            gd.setStroke(border,borderColor);
            view.setBackground(gd);
            view.invalidate();
        }
        else {
            Toast.makeText(context, "BgColor not set", Toast.LENGTH_SHORT).show();
        }
    }



    @SimpleFunction(description = "已废弃。请使用SetBgColor")
    @Deprecated
    public void SetBackground(AndroidViewComponent component,int fillColor,int borderWidth,int borderColor,String roundRadius){
        // Builds a fresh solid drawable with fill, corners and stroke in one call, replacing
        // whatever background was there.
        View view = component.getView();
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        // A comma-separated list gives one radius per corner in turn, e.g. "4,4,0,0" at density 2
        // gives {8,8,8,8,0,0,0,0}. A string without a comma sets all four corners. A non-numeric
        // part throws NumberFormatException.
        if(roundRadius.contains(",")){
            String[] str=roundRadius.split(",");
            float[] radii = new float[str.length * 2];
            //每个角的x、y半径取相同数值
            for (int i = 0; i < str.length; i++) {
                radii[i * 2] = Float.parseFloat(str[i]) * density;
                radii[i * 2 + 1] = Float.parseFloat(str[i]) * density;
            }
            gd.setCornerRadii(radii);
        }
        else
            gd.setCornerRadius(Float.parseFloat(roundRadius) * density);
        gd.setStroke((int)(borderWidth * density),borderColor);
        view.setBackground(gd);
        view.invalidate();
    }

    @SimpleFunction(description = "设置组件的内边距\n"+
            "padding:边距列表，长度为4或1，分别设置四个方向为四个数值或者统一一个数值")
    public void SetPadding(AndroidViewComponent component,String padding) throws JSONException {
        View view = component.getView();
        if (!padding.startsWith("[")) {
            padding = "[" + padding + "]";
        }
        JSONArray jsonArray=new JSONArray(padding);
        // Four values go in left, top, right, bottom order, as View.setPadding takes them; any
        // other length leaves the padding as it was.
        if(jsonArray.length()==4){
            view.setPadding((int)(jsonArray.getInt(0) * density), (int)(jsonArray.getInt(1) * density), (int)(jsonArray.getInt(2) * density), (int)(jsonArray.getInt(3) * density));
        }
        else if(jsonArray.length()==1){
            view.setPadding(
                    (int)(jsonArray.getInt(0) * density),
                    (int)(jsonArray.getInt(0) * density),
                    (int)(jsonArray.getInt(0) * density),
                    (int)(jsonArray.getInt(0) * density)
            );
        }
        view.invalidate();

    }
    @SimpleFunction(description = "设置组件的外边距\n"+
            "margin:边距列表。长度为4或1，分别设置四个方向为四个数值或者统一一个数值")
    public void SetMargin(AndroidViewComponent component,String margin) throws JSONException {
        View v = component.getView();
        ViewGroup.LayoutParams originLayout = v.getLayoutParams();
        // Margins are only applied when the view has LinearLayout parameters; with any other
        // parameter type the call does nothing.
        if (originLayout instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) originLayout;
            if (!margin.startsWith("[")) {
                margin = "[" + margin + "]";
            }
            JSONArray jsonArray=new JSONArray(margin);
            if(jsonArray.length()==4){
                lp.setMargins((int)(jsonArray.getInt(0) * density), (int)(jsonArray.getInt(1) * density), (int)(jsonArray.getInt(2) * density), (int)(jsonArray.getInt(3) * density));
            }
            else if(jsonArray.length()==1){
                lp.setMargins(
                        (int)(jsonArray.getInt(0) * density),
                        (int)(jsonArray.getInt(0) * density),
                        (int)(jsonArray.getInt(0) * density),
                        (int)(jsonArray.getInt(0) * density)
                );
            }

            // Setting the parameters again makes the parent lay the view out again, so the new
            // margins take effect.
            v.setLayoutParams(lp);
            v.invalidate();
        }
    }
    @SimpleFunction(description = "设置剪切子组件")
    public void SetClipChildren(AndroidViewComponent component,boolean clip){
        // The component must be a container; any other view makes this cast throw
        // ClassCastException.
        ViewGroup vg = (ViewGroup) component.getView();
        vg.setClipChildren(clip);
        vg.invalidate();
    }
    @SimpleFunction(description = "设置组件的文字行间距")
    public void SetLineSpace(AndroidViewComponent component,float space){
        TextView tv = (TextView) component.getView();
        // The amount is added in pixels with a multiplier of 1.0, so each line grows by exactly
        // that amount and is not scaled by density.
        tv.setLineSpacing(space, 1.0f);
        tv.invalidate();
    }
    @SimpleFunction(description = "设置组件的文字字间距")
    public void SetLetterSpace(AndroidViewComponent component,float space){
        TextView tv = (TextView) component.getView();
        // Letter spacing is measured in em, so 0.1 adds a tenth of the text size between
        // characters.
        tv.setLetterSpacing(space);
        tv.invalidate();
    }
    @SimpleFunction(description = "设置组件的高程elevation。会在组件周围显示阴影效果（必须提前设置背景）")
    public void SetElevation(AndroidViewComponent component,float elevation){
        View v = component.getView();
        // The shadow follows the view's outline, which comes from its background, so the view
        // needs a background for a shadow to show.
        v.setElevation(elevation * density);
        v.invalidate();
    }
    @SimpleFunction(description = "设置组件背景图片。图片路径imagePath、边框颜色borderColor、圆角半径roundRadius。\n" +
            "圆角半径可以是一个数字（同时设置四个角），或者是四个数字用逗号隔开（顺时针分别设置左上、右上、右下、左下）。")
    public void SetBackgroundImage(AndroidViewComponent component,String imagePath,int borderWidth,int borderColor,String roundRadius){
        View view = component.getView();
        try {
            //处理圆角，生成处理过后的bitmap
            Bitmap originalBitmap = MediaUtil.getBitmapDrawable(form, imagePath).getBitmap();

            Bitmap roundedBitmap = getRoundedCornerBitmap(originalBitmap,borderColor,borderWidth,roundRadius);


            //设置背景
            Drawable drawable = new BitmapDrawable(context.getResources(), roundedBitmap);
            view.setBackground(drawable);
            view.invalidate();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }
    @SimpleFunction(description = "设置组件字体。fontName字体名以//开始表明字体在素材库")
    public void setFontTypeface(AndroidViewComponent component, String fontName) {
        TextView tv = (TextView) component.getView();
        Typeface typeface = Typeface.DEFAULT;
            // A "//" prefix names an asset, so "//font.ttf" becomes "font.ttf". In the REPL it is
            // read from the external files directory's assets folder, otherwise from the APK
            // assets.
            if (fontName.startsWith("//")) {
                String path = fontName.substring(2); //纯asset路径
                if (isReplForm) {
                    typeface = Typeface.createFromFile(context.getExternalFilesDir(null).getPath() + "/assets/" + path);
                } else {
                    typeface = Typeface.createFromAsset(context.getAssets(), path);
                }
            } else {
                if(fontName.toLowerCase().startsWith("file://")){
                    typeface = Typeface.createFromFile(fontName.substring(7));
                }else{
                    typeface = Typeface.createFromFile(fontName);
                }

            }
            tv.setTypeface(typeface);
            // A layout pass is requested rather than just a redraw, because a new font can change
            // the measured size of the text.
            tv.requestLayout();


    }
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap,int borderColor,int borderWidth,String roundRadius) {
        // Draws the image into a new transparent ARGB_8888 bitmap of the same size, masks it with
        // a rounded path, and then optionally strokes a border over it.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        canvas.drawARGB(0, 0, 0, 0);
        // One radius per corner, clockwise from top-left. A comma-separated string supplies them
        // in turn, and a single value is copied to all four.
        float[] radii = new float[4]; // 四个圆角半径数组
        if(roundRadius.contains(",")) {
            String [] str=roundRadius.split(",");
            for (int i = 0; i < 4; i++) {
                radii[i] = Float.parseFloat(str[i])*density*density;
            }
        }
        else{
            for (int i = 0; i < 4; i++) {
                radii[i] = Float.parseFloat(roundRadius)*density*density;
            }
        }


        // 创建一个路径用于绘制圆角矩形
        Path path = new Path();
        // The path runs clockwise from the end of the top-left curve: top edge, then the top-right
        // arc starting at 270 degrees, then the right edge, and so on. Each arc sits in a corner
        // square whose side is that corner's radius.
        path.moveTo(radii[0], 0);
        path.lineTo(bitmap.getWidth() - radii[1], 0);
        path.arcTo(bitmap.getWidth() - radii[1], 0, bitmap.getWidth(), radii[1], 270, 90, false);
        path.lineTo(bitmap.getWidth(), bitmap.getHeight() - radii[2]);
        path.arcTo(bitmap.getWidth() - radii[2], bitmap.getHeight() - radii[2], bitmap.getWidth(), bitmap.getHeight(), 0, 90, false);
        path.lineTo(radii[3], bitmap.getHeight());
        path.arcTo(0, bitmap.getHeight() - radii[3], radii[3], bitmap.getHeight(), 90, 90, false);
        path.lineTo(0, radii[0]);
        path.arcTo(0, 0, radii[0], radii[0], 180, 90, false);
        path.close();

        // 使用路径剪切Bitmap
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // A border width of 0 skips the stroke, and the rounded image is returned as is.
        if(borderWidth!=0){
            float strokeWidth=borderWidth*density*density;
            path.reset();
            // A stroke is centered on its path, so the straight edges are moved inward by half the
            // width to keep the whole line inside the bitmap.
            float halfStrokeWidth = strokeWidth / 2.0f;

            // 在Canvas中绘制圆角矩形的描边效果
            path.moveTo(radii[0]/2, halfStrokeWidth);
            path.lineTo(bitmap.getWidth()- radii[1]/2, halfStrokeWidth);
            path.arcTo(bitmap.getWidth() - radii[1], halfStrokeWidth, bitmap.getWidth()-halfStrokeWidth , radii[1], 270, 90, false);//增加边框
            path.moveTo(bitmap.getWidth()-halfStrokeWidth , radii[1]/2);
            path.lineTo(bitmap.getWidth() - halfStrokeWidth, bitmap.getHeight()- radii[2]/2);
            path.arcTo(bitmap.getWidth() - radii[2], bitmap.getHeight() - radii[2], bitmap.getWidth()-halfStrokeWidth, bitmap.getHeight()- halfStrokeWidth , 0, 90, false);
            path.moveTo(bitmap.getWidth()- radii[2]/2, bitmap.getHeight() - halfStrokeWidth);
            path.lineTo(radii[3]/2 , bitmap.getHeight() - halfStrokeWidth);
            path.arcTo(halfStrokeWidth, bitmap.getHeight() - radii[3], radii[3], bitmap.getHeight() - halfStrokeWidth, 90, 90, false);
            path.moveTo(halfStrokeWidth, bitmap.getHeight()- radii[3]/2);
            path.lineTo(halfStrokeWidth, radii[0]/2);
            path.arcTo(halfStrokeWidth, halfStrokeWidth, radii[0], radii[0], 180, 90, false);
            paint.setColor(borderColor);
            paint.setStrokeWidth(strokeWidth); // 设置描边宽度
            paint.setStyle(Paint.Style.STROKE);// 设置画笔样式为描边
            // Round caps close the joins between the separate segments that each moveTo starts.
            paint.setStrokeCap(Paint.Cap.ROUND);

            // SRC_OVER replaces SRC_IN so the border is painted on top of the image instead of
            // being masked by it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            canvas.drawPath(path, paint);
        }
        return output;



    }
    @SimpleFunction
    public void FullScreen(){
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // From API 19 the navigation and status bars are hidden together, and the sticky
            // immersive flag lets a swipe show them briefly before they hide again.
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(flags);
        }

    }

    @Deprecated
    @SimpleFunction(description = "已废弃。请使用SetBgColor")
    public void SetBackgroundGradient(final AndroidViewComponent component, final int orient, List<Integer> colors){
    }



}
