// Stand-in for the platform: an image control.
package kd.bos.form.control;

public class Image extends Control {
    private String url;
    private String tips;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public String toString() {
        return url + " tips=" + tips;
    }
}
