/*
 * Parses yyyy-MM-dd text into a Date and writes it to the field. Empty text writes nothing, and a
 * null key skips the write only after the text has been parsed.
 */
package kd.qmc.mobqc.business.design.strategy;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;

import org.apache.commons.lang3.StringUtils;

/**
 * <h1>将字符数据转换为日期赋值给字段<h1/>
 */
public class DateTypeStrategy implements IDataTypeStrategy{
	@Override
	public void setValue(IDataModel model, String fieldKey, String fieldValue) {
		if (StringUtils.isEmpty(fieldValue)){
			return;
		}
		// SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over into
		// the next period rather than failing.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date value = df.parse(fieldValue);
			if (fieldKey != null) {
				model.setValue(fieldKey, value);
			}
		} catch (ParseException e) {
			// A parse failure becomes a KDBizException whose message carries the input text and
			// the parser's message.
			String errMsg = ResManager.loadKDString(String.format("日期：%1$s 解析异常，错误信息为：%2$s", fieldValue, e.getMessage()),
					"DateTypeStrategy_0", "qmc-mobqc-business", new Object[0]);
			throw new KDBizException(errMsg);
		}
	}
}
