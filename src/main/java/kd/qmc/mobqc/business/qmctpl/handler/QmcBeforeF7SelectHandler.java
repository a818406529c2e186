/*
 * Base for F7 handlers: it keeps the view given to initData, which stays null until then.
 */
package kd.qmc.mobqc.business.qmctpl.handler;

import kd.bos.form.IFormView;

/**
 * QMC单据的F7选择前处理器，处理前先取得当前视图
 */
public abstract class QmcBeforeF7SelectHandler implements IBeforeF7SelectHandler {

    protected IFormView view;

    public void initData(IFormView view) {
        this.view = view;
    }
}
