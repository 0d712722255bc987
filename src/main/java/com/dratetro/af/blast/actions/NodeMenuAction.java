package com.dratetro.af.blast.actions;

/**
 * Offers the list of actions for a node; applicability and enablement come from NodeRefAction.
 */
public final class NodeMenuAction extends NodeRefAction
{
    //--------------------------------------------------------------------
    @Override
    public final int getActionCode()
    {
        // This code is the only behaviour added to NodeRefAction.
        return BlastActionCode.OBJECT_MENU;
    }
    //--------------------------------------------------------------------
}
