package com.dratetro.af.blast.actions;

public final class LocalSaveFileAction extends FileRefAction
{
    //--------------------------------------------------------------------
    @Override
    public final int getActionCode()
    {
        // Only the action code is defined here; applicability and perform are inherited unchanged.
        return BlastActionCode.FILE_LOCALSAVE;
    }
    //--------------------------------------------------------------------
}
