/*
 * Copies one entry field's value from a source row to a list of target rows. The short entry point
 * builds its model through getDefaultBatchFillModel, which takes the entry's current row as the
 * source and every later row as a target. It then runs the model-based fill, which reads the
 * source value once and writes that value to each target.
 */
package kd.qmc.mobqc.business.batchfill;

import java.util.LinkedList;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

public class BatchFillServiceHelper {

	/**
	 * 默认基于当前行为基础行。从下一行开始填充到该分录最后一行
	 * @param formView
	 * @param entryEntity
	 * @param fieldKey
	 * @param changeProp
	 */
	public static void entryFieldbatchFill(IFormView formView,String entryEntity, String fieldKey,
			boolean changeProp) {
		
		BatchFillModel batchFillModel = getDefaultBatchFillModel(formView,entryEntity,fieldKey,changeProp);
		
		entryFieldbatchFill(batchFillModel);
	}
	
	
	/**
	 * 默认是填充到该行后面最后的所有行。
	 * @param formView
	 * @param entryEntity
	 * @param fieldKey
	 * @param changeProp
	 * @return
	 */
	public static BatchFillModel getDefaultBatchFillModel(IFormView formView, String entryEntity, String fieldKey,
			boolean changeProp) {
		IDataModel model = formView.getModel();
		int fieldRowIndex = model.getEntryCurrentRowIndex(entryEntity);
		int size = model.getEntryRowCount(entryEntity);
		List<Integer> rowIndexList = new LinkedList<Integer>();
		// With current row 2 and 5 rows, the targets are 3 and 4; if the current row is the last
		// one, the list is empty and the fill writes nothing.
		for (int i = fieldRowIndex + 1; i < size; i++) {
			rowIndexList.add(i);
		}
		return new BatchFillModel(formView,entryEntity,fieldKey,fieldRowIndex,rowIndexList,changeProp);
	}
	
	
	/**
	 * 分录字段批量填充
	 * @param batchFillModel 批量填充参数：视图对象、分录标识、字段标识、字段所在行号、要填充的行号，
	 *                       以及changeProp（如果为false，会触发页面更新。否则不会。）
	 */
	public static void entryFieldbatchFill(BatchFillModel batchFillModel) {
		IFormView formView = batchFillModel.getFormView();
		IDataModel model = formView.getModel();
		boolean changeProp = batchFillModel.isChangeProp();
		String fieldkey = batchFillModel.getFieldkey();
		int fieldRowIndex=batchFillModel.getFieldRowIndex();
		List<Integer> rowIndexList=batchFillModel.getRowIndexList();
		
		Object fieldValue = model.getValue(fieldkey,fieldRowIndex);
		// When true, each setValue runs on its own. When false, all writes sit between beginInit
		// and endInit, and the entry is redrawn once with updateView.
		if (changeProp) {
			for (int rowIndex:rowIndexList) {
				model.setValue(fieldkey, fieldValue, rowIndex);
			}
		}else {
			model.beginInit();
			for (int rowIndex:rowIndexList) {
				model.setValue(fieldkey, fieldValue, rowIndex);
			}
			model.endInit();
			formView.updateView(batchFillModel.getEntryEntity());
		}
		
	}
}
