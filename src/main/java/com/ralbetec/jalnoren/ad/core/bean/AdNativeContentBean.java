/*
 * Mutable holder for the parts of a native content ad: text, image URLs, size, video info, flags
 * and the provider's own ad object. It also carries an optional click callback and its data map
 * for self-media ads. Nothing here validates or copies values: setters store the given references
 * and getters return them as they are. The nested callback interface lets a handler react to state
 * changes and tell the ad provider to skip its own handling.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdNativeContentBean {
    private String title;                   // 标题：原生内容类广告中的标题
    private String description;             // 描述：原生内容类广告中的描述
    private String source;                  // source：原生内容类广告中的来源
    private String icon;                    // 图标：原生内容类广告中的图标
    private String adLogo;                    // adLogo：原生内容类广告中的adLogo
    /**
     * Null until set. The getter returns the stored list itself, so changes made by a caller show
     * up in this bean.
     */
    private List<String> imgList;           // 图片列表：原生内容类广告中的图片列表
    private String btnText;                 // 按钮文字：原生内容类广告中的按钮
    private String btnPic;                 // 按钮图标：原生内容类广告中的按钮
    private String brand;                   // brand：原生内容类广告中的brand
    /**
     * Width and height stay 0 when never set. No unit is fixed here.
     */
    private int width;                      // 宽
    private int height;                     // 高
    // 视频
    private boolean hasVideo;               // 是否有视频：原生内容类广告中是否有视频
    private int videoTime;                  // 视频总时长
    /**
     * Untyped, so any reader has to cast it to the provider's own class.
     */
    private Object object;                  // 原生内容类广告对象
    private String invokeTypeCode;         // 内容类数据的调起类型
    private boolean isDownloadApp;          // 是否是应用
    private boolean closeBannerInRest;     // 是否关闭其他banner
    private boolean irregularImage;     // 是否是不规则图片
    private IWeMediaClickCallback weMediaClickCallback; // 自媒体点击回调, 如果为null则表示不支持
    /**
     * A raw Map that starts as an empty HashMap, but setWeMediaMap can replace it with null or any
     * other map.
     */
    private Map weMediaMap = new HashMap();// 自媒体数据

    public String getAdLogo() {
        return adLogo;
    }

    public String getBrand() {
        return brand;
    }

    public String getBtnPic() {
        return btnPic;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getDescription() {
        return description;
    }

    public int getHeight() {
        return height;
    }

    public String getIcon() {
        return icon;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public String getInvokeTypeCode() {
        return invokeTypeCode;
    }

    public Object getObject() {
        return object;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public IWeMediaClickCallback getWeMediaClickCallback() {
        return weMediaClickCallback;
    }

    public Map getWeMediaMap() {
        return weMediaMap;
    }

    public int getWidth() {
        return width;
    }

    public boolean isCloseBannerInRest() {
        return closeBannerInRest;
    }

    public boolean isDownloadApp() {
        return isDownloadApp;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public boolean isIrregularImage() {
        return irregularImage;
    }

    public void setAdLogo(String adLogo) {
        this.adLogo = adLogo;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBtnPic(String btnPic) {
        this.btnPic = btnPic;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setCloseBannerInRest(boolean closeBannerInRest) {
        this.closeBannerInRest = closeBannerInRest;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The setter is named setDownloadApp while the field is isDownloadApp, which follows the
     * JavaBean naming for the boolean getter isDownloadApp.
     */
    public void setDownloadApp(boolean downloadApp) {
        isDownloadApp = downloadApp;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public void setInvokeTypeCode(String invokeTypeCode) {
        this.invokeTypeCode = invokeTypeCode;
    }

    public void setIrregularImage(boolean irregularImage) {
        this.irregularImage = irregularImage;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public void setWeMediaClickCallback(IWeMediaClickCallback weMediaClickCallback) {
        this.weMediaClickCallback = weMediaClickCallback;
    }

    public void setWeMediaMap(Map weMediaMap) {
        this.weMediaMap = weMediaMap;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Leaves out adLogo, btnPic, object, invokeTypeCode, closeBannerInRest, irregularImage and
        // both self-media fields.
        return "AdNativeContentBean{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", source='" + source + '\'' +
                ", icon='" + icon + '\'' +
                ", imgList=" + imgList +
                ", btnText='" + btnText + '\'' +
                ", isDownloadApp=" + isDownloadApp +
                ", brand=" + brand +
                ", width=" + width +
                ", height=" + height +
                ", hasVideo=" + hasVideo +
                ", videoTime=" + videoTime +
                '}';
    }

    /**
     * The bean only stores an instance of this interface and calls none of its methods. Both
     * Runnables handed to actionState come from whoever invokes it, and the implementer decides
     * whether to run the cancel one, the confirm one, or neither.
     */
    public interface IWeMediaClickCallback {
        void actionState(int state, Map<String, String> weMediaMap, Runnable cancelRunnable, Runnable confirmRunnable);    // 状态发生变化回调

        //过滤回调，如果返回true，则表示此次回调已处理，不需要广告商再处理
        boolean filterCallback();
    }
}
