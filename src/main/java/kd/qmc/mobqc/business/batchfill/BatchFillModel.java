/*
 * Carries the inputs of one batch fill for BatchFillServiceHelper: the view whose model is
 * written, the entry and field keys, the source row, the target rows, and the flag that chooses
 * between plain writes and writes wrapped in an init block followed by a view refresh. The helper
 * reads all of them through the getters, and the setters let a caller adjust a model before
 * passing it in.
 */
package kd.qmc.mobqc.business.batchfill;

import java.util.List;

import kd.bos.form.IFormView;

public class BatchFillModel {

	/**
	 * 视图对象
	 */
	IFormView formView;
	/**
	 * 分录标识
	 */
	String entryEntity;
	/**
	 * 字段标识
	 */
	String fieldkey;
	/**
	 * 字段所在行号
	 */
	int fieldRowIndex;
	/**
	 * 要填充的行号
	 */
	List<Integer> rowIndexList;
	
	/**
	 * 用于控制模型属性变化。如果为false，会触发页面更新。否则不会。
	 */
	boolean changeProp;
	
	
	/**
	 * Keeps the given list itself rather than a copy, so later edits the caller makes to that list
	 * change which rows are filled.
	 */
	public BatchFillModel(IFormView formView, String entryEntity, String fieldkey, int fieldRowIndex,
			List<Integer> rowIndexList, boolean changeProp) {
		super();
		this.formView = formView;
		this.entryEntity = entryEntity;
		this.fieldkey = fieldkey;
		this.fieldRowIndex = fieldRowIndex;
		this.rowIndexList = rowIndexList;
		this.changeProp = changeProp;
	}



	public IFormView getFormView() {
		return formView;
	}



	public void setFormView(IFormView formView) {
		this.formView = formView;
	}



	public String getEntryEntity() {
		return entryEntity;
	}



	public void setEntryEntity(String entryEntity) {
		this.entryEntity = entryEntity;
	}



	public String getFieldkey() {
		return fieldkey;
	}



	public void setFieldkey(String fieldkey) {
		this.fieldkey = fieldkey;
	}



	public int getFieldRowIndex() {
		return fieldRowIndex;
	}



	public void setFieldRowIndex(int fieldRowIndex) {
		this.fieldRowIndex = fieldRowIndex;
	}



	public List<Integer> getRowIndexList() {
		return rowIndexList;
	}



	public void setRowIndexList(List<Integer> rowIndexList) {
		this.rowIndexList = rowIndexList;
	}



	public boolean isChangeProp() {
		return changeProp;
	}



	public void setChangeProp(boolean changeProp) {
		this.changeProp = changeProp;
	}




	
}
