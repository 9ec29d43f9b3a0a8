/*
 * Chainable helper that scales sizes given in 750-unit design space through UnitConversionUtil and
 * writes them into a view's current LayoutParams as margins, width, height or weight. Each method
 * returns this, so calls can be strung together. The combined setters run determine and showText
 * first, then margins, then size, all on the same params object. The params are changed in place
 * and are not passed back through setLayoutParams. A view with no LayoutParams yet, such as one
 * never added to a parent, throws NullPointerException.
 */
package com.lanriren.hero.ui.layoutMargin;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SetLayoutMargin {

    public SetLayoutMargin setFrameLayoutLayoutMargin(View view, int left, int top, int right, int bottom){
        if(view != null){
            // The cast needs the parent to have given this view FrameLayout.LayoutParams; any
            // other params class throws ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
            // Each side is scaled on its own with integer division, so every margin is truncated
            // separately.
            params.setMargins(UnitConversionUtil.getSizewithpx(left),UnitConversionUtil.getSizewithpx(top),UnitConversionUtil.getSizewithpx(right),UnitConversionUtil.getSizewithpx(bottom));
        }
        return this;
    }

    public SetLayoutMargin setLinearLayoutMargin(View view, int left, int top, int right, int bottom){
        if(view != null){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
            params.setMargins(UnitConversionUtil.getSizewithpx(left),UnitConversionUtil.getSizewithpx(top),UnitConversionUtil.getSizewithpx(right),UnitConversionUtil.getSizewithpx(bottom));
        }
        return this;
    }


    public SetLayoutMargin setRelativeLayoutMargin(View view, int left, int top, int right, int bottom){
        if(view != null){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
            params.setMargins(UnitConversionUtil.getSizewithpx(left),UnitConversionUtil.getSizewithpx(top),UnitConversionUtil.getSizewithpx(right),UnitConversionUtil.getSizewithpx(bottom));
        }
        return this;
    }


    /**
     * Uses the base params type, so it works under any parent. With a 1080 px screen, 375 becomes
     * 1080*375/750 = 540 px. Constants such as -2 are scaled too: -2 stays -2 at 1080 px but
     * becomes -3 at 1440 px.
     */
    public SetLayoutMargin setSize(View view, int width, int hight){
        if(view != null){
            view.getLayoutParams().width = UnitConversionUtil.getSizewithpx(width);
            view.getLayoutParams().height = UnitConversionUtil.getSizewithpx(hight);
        }
        return this;
    }

    /**
     * Same as setSize, but the cast means only a view inside a RelativeLayout is accepted;
     * anything else throws ClassCastException.
     */
    public SetLayoutMargin setRalativeLayoutSize(View view, int width, int hight){
        if(view != null){
            ((RelativeLayout.LayoutParams)view.getLayoutParams()).width = UnitConversionUtil.getSizewithpx(width);
            ((RelativeLayout.LayoutParams)view.getLayoutParams()).height = UnitConversionUtil.getSizewithpx(hight);
        }
        return this;
    }



    /**
     * determine and showText run before the null check, so both are called with null too. Margins
     * are set before width and height.
     */
    public SetLayoutMargin setFrameLayout(View view, int width, int hight, int left, int top, int right, int bottom){
        determine(view);
        showText(view);
        if(view != null){
            setFrameLayoutLayoutMargin(view,left,top,right,bottom);
            setSize(view,width,hight);
        }

        return this;
    }


    public SetLayoutMargin setLinearLayout(View view, int width, int hight, int left, int top, int right, int bottom){
        determine(view);
        showText(view);
        if(view != null){
            setLinearLayoutMargin(view,left,top,right,bottom);
            setSize(view,width,hight);
        }
        return this;
    }


    public SetLayoutMargin setRelativeLayout(View view, int width, int hight, int left, int top, int right, int bottom){
        determine(view);
        showText(view);
        if(view != null){
            setRelativeLayoutMargin(view,left,top,right,bottom);
            setSize(view,width,hight);
        }
        return this;
    }

    public SetLayoutMargin setWidth(View view, int width){
        determine(view);
        showText(view);
        if(view != null){
            view.getLayoutParams().width = UnitConversionUtil.getSizewithpx(width);
        }
        return this;
    }

    public SetLayoutMargin setHeight(View view, int height){
        determine(view);
        showText(view);
        if(view != null){
            view.getLayoutParams().height = UnitConversionUtil.getSizewithpx(height);
        }
        return this;
    }

    /**
     * setHeight calls determine and showText a second time for the same view.
     */
    public SetLayoutMargin setLinearLayoutHight(View view, int height, int left, int top, int right, int bottom){
        determine(view);
        showText(view);
        if(view != null){
            setLinearLayoutMargin(view,left,top,right,bottom);
            setHeight(view,height);
        }
        return this;
    }

    /**
     * No null check here: a null view throws NullPointerException, and the cast needs
     * LinearLayout.LayoutParams.
     */
    public SetLayoutMargin setLinerLayoutWeight(View view, float weight){
        ((LinearLayout.LayoutParams)view.getLayoutParams()).weight = weight;
        return this;
    }

    public void determine(View view){
        // equals on the class matches only a parent that is exactly LinearLayout, not a subclass
        // of it.
        if(view != null && view.getParent() != null && view.getParent().getClass().equals(LinearLayout.class)){

        }
    }

    public void showText(View view){

    }
}
