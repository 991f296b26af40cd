/*
 * Builds a settings row as a RelativeLayout. It inflates the setupitem layout into itself, then
 * finds the icon, title, flag and value child views. After that it applies the optional XML
 * attributes for title text, icon background, value text and flag visibility. The getters expose
 * those children. The setters replace only the stored references, so later calls such as
 * setValuetext(String) act on whatever view was last set.
 */
package com.vellenia.thermometer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellenia.thermometer.R;

public class SetUpItemView extends RelativeLayout {

    private ImageView icon;
    private TextView titletext;
    private ImageView flag;
    private TextView valuetext;

    public SetUpItemView(Context context) {
        // Every constructor funnels into the three-argument one, which does all the setup.
        this(context,null);
    }

    public SetUpItemView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public SetUpItemView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come before setUpView, because findViewById searches the children just
        // attached to this layout.
        LayoutInflater.from(context).inflate(R.layout.setupitem,this);
        setUpView();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.setupitem);
        String titleTextstr = ta.getString(R.styleable.setupitem_titletext);
        // Any attribute left out of the XML leaves the inflated layout's own text or drawable in
        // place.
        if(titleTextstr!=null){
            titletext.setText(titleTextstr);
        }
        Drawable iconDrawble = ta.getDrawable(R.styleable.setupitem_icon_drawable);
        if(iconDrawble!=null){
            // The drawable is set as the icon's background, not as its image source.
            icon.setBackground(iconDrawble);
        }
        String valueTextStr = ta.getString(R.styleable.setupitem_valuetext);
        if(valueTextStr!=null){
            valuetext.setText(valueTextStr);
        }
        // When visibility is absent the flag is shown. "gone" hides it with INVISIBLE, which keeps
        // its space. Any other value leaves the inflated visibility.
        String visibility = ta.getString(R.styleable.setupitem_visibility);
        if (visibility==null){
            flag.setVisibility(VISIBLE);
        }else if(visibility.equals("gone")){
            flag.setVisibility(INVISIBLE);
        }

        ta.recycle();
        
    }

    public void setUpView(){
        icon = (ImageView)findViewById(R.id.icon);
        titletext = (TextView)findViewById(R.id.titletext);
        flag = (ImageView)findViewById(R.id.flag);
        valuetext = (TextView)findViewById(R.id.valuetext);

    }

    public void setValuetext(String text){
        // Writes to the value TextView currently held in the field.
        valuetext.setText(text);
    }


    public ImageView getIcon() {
        return icon;
    }

    public void setIcon(ImageView icon) {
        // Replaces only the field. The view inside the layout is unchanged, and getIcon returns
        // the new reference.
        this.icon = icon;
    }

    public TextView getTitletext() {
        return titletext;
    }

    public void setTitletext(TextView titletext) {
        this.titletext = titletext;
    }

    public ImageView getFlag() {
        return flag;
    }

    public void setFlag(ImageView flag) {
        this.flag = flag;
    }

    public TextView getValuetext() {
        return valuetext;
    }

    public void setValuetext(TextView valuetext) {
        // After this call, setValuetext(String) writes to the given TextView instead of the
        // inflated one.
        this.valuetext = valuetext;
    }
}
