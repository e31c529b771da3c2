/*
 * Declares an empty class with no fields or methods.
 */
package com.mivonor.BendiToutiao.widget.dialog;

public class CenterDialog {

}
