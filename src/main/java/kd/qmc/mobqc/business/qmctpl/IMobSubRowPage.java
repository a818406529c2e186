/*
 * Defines how a page finds a second-level entry row. The mobile entry names default to entryentity
 * and subentryentity. The PC entry names and both row indexes throw KDBizException unless an
 * implementer overrides them.
 */
package kd.qmc.mobqc.business.qmctpl;

import kd.bos.exception.KDBizException;

public interface IMobSubRowPage{
    
    default String getPcSubEntryName() {
        final String errMsg = "当前页面暂时不支持getPcSubEntryName()方法需要重写对应的实现。";
        throw new KDBizException(errMsg);
    }
    
    // 移动端子分录名称
    default String getSubEntryEntityMob() {
        return "subentryentity";
    }
    
    // PC端一级分录实体名称
    default String getPcEntryName() {
        final String errMsg = "当前页面暂时不支持getPcEntryName()方法需要重写对应的实现。";
        throw new KDBizException(errMsg);
    }
    
    // 移动端一级分录名
    default String getEntryNameMob() {
        return "entryentity";
    }
    
    // 一级分录行号
    default int getEntryRowIndex() {
        // No default index exists, so a page that doesn't override this fails instead of returning
        // a guessed row.
        final String errMsg = "当前页面暂时不支持getEntryRowIndex方法需要重写对应的实现。";
        throw new KDBizException(errMsg);
    }
    
    // 二级分录行号
    default int getSubEntryRowIndex() {
        final String errMsg = "当前页面暂时不支持getSubEntryRowIndex方法需要重写对应的实现。";
        throw new KDBizException(errMsg);
    }
}
