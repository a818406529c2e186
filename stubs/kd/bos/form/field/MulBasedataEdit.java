// Stand-in for the platform's multi-basedata field edit.
package kd.bos.form.field;

public class MulBasedataEdit extends BasedataEdit {
}
