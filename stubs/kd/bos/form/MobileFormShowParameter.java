// Stand-in for the platform's parameter of a mobile form to open.
package kd.bos.form;

public class MobileFormShowParameter extends FormShowParameter {
}
