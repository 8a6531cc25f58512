// Stand-in for the AwesomeValidation library, which no registry serves: the style that
// AwesomeValidation is made with. BASIC puts each failing field's error on the field itself.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
