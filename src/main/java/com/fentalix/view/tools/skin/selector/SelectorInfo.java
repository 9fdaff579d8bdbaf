/*
 * Holds the four image names read from one selector file: pressed, enabled, checkable and
 * second-pressed. Values are stored exactly as passed to the constructor and are only read back
 * afterwards. SelectorParser fills them from a selector element's attributes.
 */
package com.fentalix.view.tools.skin.selector;

/**
 * 一个状态图片文件的内容，图片名相对于皮肤目录。
 */
public class SelectorInfo {
    private String pressedImage;
    private String enabledImage;
    private String checkableImage;
    private String secondPressedImage;

    public SelectorInfo(String pressedImage, String enabledImage, String checkableImage, String secondPressedImage) {
        this.pressedImage = pressedImage;
        this.enabledImage = enabledImage;
        this.checkableImage = checkableImage;
        this.secondPressedImage = secondPressedImage;
    }

    public String getPressedImage() {
        return pressedImage;
    }

    public String getEnabledImage() {
        return enabledImage;
    }

    public String getCheckableImage() {
        return checkableImage;
    }

    public String getSecondPressedImage() {
        return secondPressedImage;
    }
}
