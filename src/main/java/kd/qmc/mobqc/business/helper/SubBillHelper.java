/*
 * Static helpers for mobile plugins that edit sub-entry rows in modal child forms, working
 * alongside a PC "storage" view that holds the real entry model. The show methods build a
 * `MobileFormShowParameter` with an open style, optionally scrolled. They record pcentitykey, the
 * storage page id and the calling page id as custom params, which lets the child call
 * `getMobSubFormViewByParentCache` and `getPcEntityStorageViewByParentCache` to find both views
 * again. Before the child opens, the current row and sub-row are written to the caller's page
 * cache. On close, the plugin class receives callback id refresh_subform_callbackid.
 */
package kd.qmc.mobqc.business.helper;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.qmc.mobqc.business.model.QmcOpenStyle;
import kd.qmc.mobqc.business.qmctpl.IMobSubEntryPage;
import kd.qmc.mobqc.common.util.MobileFormShowParameterUtils;
import kd.scmc.msmob.business.helper.change.IEntryPage;
import kd.scmc.msmob.plugin.tpl.basetpl.IMobBillEditable;

public  class SubBillHelper {
	/**
	 * Reads the current row of the plugin's mobile entry name from the storage view's model. A
	 * negative index, meaning no current row, is mapped to row 0.
	 */
	public static<P extends AbstractMobFormPlugin & IEntryPage & IMobSubEntryPage>  int getStoreageEntryRowIndex(P plugin) {
		IDataModel model = plugin.getPcEntityStorageView().getModel();
		int rowIndex = model.getEntryCurrentRowIndex(plugin.getEntryNameMob());
		if (rowIndex < 0) {
			rowIndex = 0;
		}
		return rowIndex;
	}
	
	
	/**
	 * Computes exactly what `getStoreageEntryRowIndex` computes, from the same storage view and
	 * entry name.
	 */
	public static<P extends AbstractMobFormPlugin & IEntryPage & IMobSubEntryPage>  int getEntryRowIndex(P plugin) {
		IDataModel model = plugin.getPcEntityStorageView().getModel();
		int rowIndex = model.getEntryCurrentRowIndex(plugin.getEntryNameMob());
		if (rowIndex < 0) {
			rowIndex = 0;
		}
		return rowIndex;
	}
	
	/**
	 * Uses the given view's model instead of the storage view, with the same rule that a negative
	 * index becomes 0.
	 */
	public static<P extends AbstractMobFormPlugin & IEntryPage & IMobSubEntryPage>  int getEntryRowIndex(IFormView fv,String entryName) {
		
		IDataModel model = fv.getModel();
		int rowIndex = model.getEntryCurrentRowIndex(entryName);
		if (rowIndex < 0) {
			rowIndex = 0;
		}
		
		return rowIndex;
	}

	/**
	 * A null key gives the bare prefix "hide_key_", and a key "qty" gives "hide_key_qty".
	 */
	public static String getCustHideKey(String ctlKey) {
		if(ctlKey==null) {
			ctlKey = "";
		}
		
		return  "hide_key_"+ctlKey;
	}

	/**
	 * Overwrites the form id and open style of the given parameter, then fills in the link-back
	 * params before showing the form from the plugin's own view.
	 */
	public static<P extends AbstractMobFormPlugin & IEntryPage & IMobSubEntryPage> void showSubRowPageForm(P p, String formKey, MobileFormShowParameter parameter) {
		
		// When no parameter is given, the default turns on scrolling with a height of 80%.
		if(parameter==null) {
			parameter = SubBillHelper.getScrollFormParam( true, "80%"); 
		}
		
	  	 parameter.setFormId(formKey);
	  	 QmcOpenStyle openStyle = new QmcOpenStyle();
	  	 openStyle.setShowType( ShowType.Modal );
	  	 // The `maskCloseable` style parameter is set to false on the modal open style.
	  	 openStyle.setCusParamObj("maskCloseable", Boolean.valueOf( false ) );
		 parameter.setOpenStyle(openStyle);
		 String scroll = MobileFormShowParameterUtils.getCustomParamValStr(parameter, "scroll");
         // The inline style is added only when the scroll param reads "true", ignoring case. It
         // always sets width 100%, and sets the height only when `css_height` is not blank, as
         // with the default of 80%.
         if ( StringUtils.equalsIgnoreCase( scroll , "true" ) ) {
             StyleCss inlineStyleCss = new StyleCss();
             String cssHeight = MobileFormShowParameterUtils.getCustomParamValStr( parameter , "css_height" );
             inlineStyleCss.setWidth( "100%" );
             if ( StringUtils.isNotBlank( cssHeight ) ) {
                 inlineStyleCss.setHeight( cssHeight );
             }
             parameter.getOpenStyle().setInlineStyleCss( inlineStyleCss );
         }
		 parameter.getOpenStyle().setShowType( ShowType.Modal );
		 
		 IFormView view = p.getView();
		 // These three ids are what `getViewByParentCache` reads in the child to reach the calling
		 // view and the storage view.
		 parameter.setCustomParam("pcentitykey", view.getModel().getValue("pcentitykey"));
		 parameter.setCustomParam("pcstoragepageid", p.getPcEntityStorageView().getPageId());
		 parameter.setCustomParam("mob_subform_pageid", view.getPageId());
		
		 FormShowParameter formShowParameter = view.getFormShowParameter();
		 // Editing is on if the plugin implements `IMobBillEditable`, or if this view was itself
		 // opened with `isedit` true. Passing the flag on carries it down through nested
		 // sub-forms.
		 boolean isEdit =(p instanceof IMobBillEditable || (formShowParameter.getCustomParams().containsKey("isedit") 
				 && (Boolean) formShowParameter.getCustomParam("isedit")));
		 
		 parameter.setCustomParam("isedit",isEdit);
		 
		 IPageCache pc = view.getPageCache();
		 // Both indexes are cached as strings in the calling view's page cache before the child
		 // form is shown.
		 pc.put("cache_row", String.valueOf(p.getEntryRowIndex()));
	     pc.put("cache_subrow",  String.valueOf(p.getSubEntryRowIndex()));
		 
		 parameter.setCloseCallBack(new CloseCallBack(p.getClass().getName(), "refresh_subform_callbackid"));
		 view.showForm(parameter);
	}


	/**
	 * Stores scroll as a Boolean and the height as a CSS string, for example (true, "80%"), for
	 * `showSubRowPageForm` to read back.
	 */
	public static  MobileFormShowParameter getScrollFormParam(boolean scroll, String cssHeight ) {
		
		 MobileFormShowParameter parameter = new  MobileFormShowParameter();
		 parameter.setCustomParam("scroll", scroll);
		 parameter.setCustomParam("css_height", cssHeight);
		 return parameter;
	}
	
	/**
	 * Adds pcentitykey and the current row and sub-row as custom params of the child, as integers,
	 * and then hands off to `showSubRowPageForm`, which also caches the indexes on the caller.
	 */
	public static<P extends AbstractMobFormPlugin & IEntryPage & IMobSubEntryPage> void showSubMeasurePageForm(P p, String formKey, MobileFormShowParameter parameter) {
		
		if(parameter==null) {
			parameter = SubBillHelper.getScrollFormParam( true, "80%"); 
		}
		
		parameter.setCustomParam("pcentitykey", p.getView().getModel().getValue("pcentitykey"));
		parameter.setCustomParam("cache_row", p.getEntryRowIndex());
        parameter.setCustomParam("cache_subrow",p.getSubEntryRowIndex());
		
        showSubRowPageForm(p,formKey,parameter);
	}

	public static<P extends AbstractMobFormPlugin & IEntryPage & IMobSubEntryPage> void showSubMeasurePageForm(P p, String formKey) {
		
		showSubMeasurePageForm(p,formKey,null);
	}

	public static IFormView getMobSubFormViewByParentCache(AbstractMobFormPlugin plugin) {
		return getViewByParentCache(plugin,"mob_subform_pageid");
	}


	public static IFormView getPcEntityStorageViewByParentCache(AbstractMobFormPlugin plugin) {
		return getViewByParentCache(plugin,"pcstoragepageid");
	}
	
	/**
	 * Reads the page id that the parent put into this view's custom params. If the key is absent,
	 * `String.valueOf` gives the text "null" as the page id to look up.
	 */
	private static IFormView getViewByParentCache(AbstractMobFormPlugin plugin,String cacheId) {
		
		IFormView view = plugin.getView();
		Object pageid = view.getFormShowParameter().getCustomParams().get(cacheId);
		return view.getView(String.valueOf(pageid));
	}

}
