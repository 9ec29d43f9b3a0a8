/*
 * Resizes views and sets their margins in units of a 750-wide design canvas, converting each value
 * to pixels through UnitConversionUtil before writing it into the view's existing LayoutParams.
 * The margin setters cast the params to the parent-specific LayoutParams type, while the size
 * setters write the base width and height fields. The combined setters call a margin setter and
 * then setSize on the same view. Each setter returns this so calls can be chained, and all but the
 * weight setter skip a null view without error.
 */
package com.lanriren.band.ui.layoutMargin;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SetLayoutMargin {
	
	public SetLayoutMargin setFrameLayoutLayoutMargin(View view,int margin_left,int margin_top,int margin_right,int margin_bottom){
		if(view==null) return this;
		// The cast needs the view to carry FrameLayout.LayoutParams, or it throws
		// ClassCastException, and the view must already have params. Each value is converted on
		// its own, so 30 design units become 30 * screen width / 750 pixels.
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
		p.setMargins(UnitConversionUtil.getSizewithpx(margin_left), UnitConversionUtil.getSizewithpx(margin_top), UnitConversionUtil.getSizewithpx(margin_right), UnitConversionUtil.getSizewithpx(margin_bottom));
		return this;
	}
	public SetLayoutMargin setLinearLayoutMargin(View view,int margin_left,int margin_top,int margin_right,int margin_bottom){
		if(view==null) return this;
		// Same as the FrameLayout version, but the view must carry LinearLayout.LayoutParams.
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
		p.setMargins(UnitConversionUtil.getSizewithpx(margin_left), UnitConversionUtil.getSizewithpx(margin_top), UnitConversionUtil.getSizewithpx(margin_right), UnitConversionUtil.getSizewithpx(margin_bottom));
		return this;
	}
	public SetLayoutMargin setRelativeLayoutMargin(View view,int margin_left,int margin_top,int margin_right,int margin_bottom){
		if(view==null) return this;
		// Same as the FrameLayout version, but the view must carry RelativeLayout.LayoutParams.
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();
		p.setMargins(UnitConversionUtil.getSizewithpx(margin_left), UnitConversionUtil.getSizewithpx(margin_top), UnitConversionUtil.getSizewithpx(margin_right), UnitConversionUtil.getSizewithpx(margin_bottom));
		return this;
	}
	public SetLayoutMargin setSize(View view,int view_width,int view_height){
		if(view==null) return this;
		
		// Writes the base ViewGroup.LayoutParams fields, so it works under any parent type as long
		// as params are already set.
		view.getLayoutParams().width = UnitConversionUtil.getSizewithpx(view_width);
		view.getLayoutParams().height = UnitConversionUtil. getSizewithpx(view_height);
		return this;
	}
	/**
	 * Gives the same result as setSize, but each assignment casts first, so the view must also
	 * carry RelativeLayout.LayoutParams.
	 */
	public SetLayoutMargin setRalativeLayoutSize(View view,int view_width,int view_height){
		if(view==null) return this;
		
		((RelativeLayout.LayoutParams) view.getLayoutParams()).width = UnitConversionUtil.getSizewithpx(view_width);
		((RelativeLayout.LayoutParams) view.getLayoutParams()).height = UnitConversionUtil. getSizewithpx(view_height);
		return this;
	}
	
	public SetLayoutMargin setFrameLayout(View view,int view_width,int view_height,int margin_left,int margin_top,int margin_right,int margin_bottom){
		determine(view);
		showText(view);
		if(view==null) return this;
		// Margins and size are separate fields of the same params object, so running them in
		// either order gives the same result.
		this.setFrameLayoutLayoutMargin(view, margin_left, margin_top, margin_right, margin_bottom);
		this.setSize(view,view_width, view_height);
		return this;
	} 
	
	public SetLayoutMargin setLinearLayout(View view,int view_width,int view_height,int margin_left,int margin_top,int margin_right,int margin_bottom){
		determine(view);
		showText(view);
		if(view==null) return this;
		setLinearLayoutMargin(view, margin_left, margin_top, margin_right, margin_bottom);//设置外边距
		setSize(view, view_width, view_height);//设置宽高
		return this;
	}
	public SetLayoutMargin setRelativeLayout(View view,int view_width,int view_height,int margin_left,int margin_top,int margin_right,int margin_bottom){
		determine(view);
		showText(view);
		if(view==null) return this;
		this.setRelativeLayoutMargin(view, margin_left, margin_top, margin_right, margin_bottom);
		this.setSize(view,view_width, view_height);
		return this;
	}
	
	public SetLayoutMargin setWidth(View view,int view_width){
		determine(view);
		showText(view);
		if(view==null) return this;
		// Only the width changes; the height keeps whatever the params already hold.
		view.getLayoutParams().width = UnitConversionUtil.getSizewithpx(view_width);
		return this;
	}
	
	public SetLayoutMargin setHeight(View view,int view_height){
		determine(view);
		showText(view);
		if(view==null) return this;
		view.getLayoutParams().height = UnitConversionUtil.getSizewithpx(view_height);
		return this;
	}
	
	public SetLayoutMargin setLinearLayoutHight(View view,int view_height,int margin_left,int margin_top,int margin_right,int margin_bottom){
		determine(view);
		showText(view);
		if(view==null) return this;
		// setHeight repeats the null check and does its own unit conversion, so the height follows
		// the same 750-unit scaling as the margins.
		setLinearLayoutMargin(view, margin_left, margin_top, margin_right, margin_bottom);//设置外边距
		setHeight(view, view_height);//设置高度
		return this;
	} 
	/**
	 * There is no null check, and the weight is stored as given without unit conversion. The view
	 * must be non-null and carry LinearLayout.LayoutParams.
	 */
	public SetLayoutMargin setLinerLayoutWeight(View view,float weight){
		((LinearLayout.LayoutParams) view.getLayoutParams()).weight = weight;
		return this;
	}
	
	public void showText(View view){
		
	}

	public void determine(View view){//判断组件的父组件是否为线性布局
		if(view==null || view.getParent()==null) return;
		Class<?> clas = view.getParent().getClass();
		clas.equals(LinearLayout.class);
	}

}
