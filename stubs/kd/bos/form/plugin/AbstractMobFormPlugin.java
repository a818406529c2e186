// Stand-in for the platform's mobile form plugin.
package kd.bos.form.plugin;

import kd.bos.form.control.events.ItemClickListener;

public class AbstractMobFormPlugin extends AbstractFormPlugin implements ItemClickListener {
}
