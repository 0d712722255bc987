/*
 * Gives the encoders a helper that starts a new line indented four spaces per level, so level 2
 * gives eight spaces.
 */
package vdab.core.dataencode;

public abstract class EncodeUtility_A {

    protected static void appendIndent(final StringBuilder jsonStr, final int indent) {
        jsonStr.append(
                "\n                                                           "
                        .substring(0, (indent << 2) + 1));
    }

}
