package com.meldabex.adv.help.nativead;

import com.meldabex.adv.base.BaseNativeAd;

import java.io.Serializable;

/**
 * 原生广告实时拉取广告数据源
 */
public class AdvRealTime extends BaseNativeAd implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public String title;//标题
    public String des;//描述
    public String icon;//icon图片链接地址
    public String creatives;//图片链接地址
    public String pkg;//包名
    public String scMax;
    public String dev;//开发者
    public String size;//文件大小
    public String sc;//星级
    public String impr;//老打点地址
    public String impr2;//新打点地址
    public String c1;//打点数据
    public String c2;//打点数据
    public String c3;//打点数据
    public String opentype;//打开方式
    public String openurl;//跳转地址
    public String ptype;//广告样式
    public String btnname;//自定义按钮
    public String btndesc;//自定义按钮描述信息

    /**
     * Delegates to BaseNativeAd unchanged; the fields declared here are not added by this
     * override.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
