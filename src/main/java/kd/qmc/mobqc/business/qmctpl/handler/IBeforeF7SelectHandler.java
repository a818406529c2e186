package kd.qmc.mobqc.business.qmctpl.handler;

import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.qmc.mobqc.business.helper.context.BeforeSelectChangedContext;

/**
 * 移动质量检验,QMC下单据的before f7事件钩子接口
 */
public interface IBeforeF7SelectHandler {
    /**
     * before select event handle
     */
    void beforeBizF7Select(BeforeF7SelectEvent evt, BeforeSelectChangedContext ctx);
}
