// Stand-in for the platform: a form plug-in.
package kd.bos.form.plugin;

import kd.bos.form.IFormView;

public interface IFormPlugin {
    IFormView getView();
}
