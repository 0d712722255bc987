/*
 * Abstract, empty layer over AFAccountAction that three blast actions extend, so they inherit its
 * AFAccount applicability test.
 */
package com.dratetro.af.blast.actions;

public abstract class AccountBaseAction extends AFAccountAction
{
}
