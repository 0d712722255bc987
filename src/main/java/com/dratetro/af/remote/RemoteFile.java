/*
 * Exposes one file held by a remote container as an analysis object. Attribute getters read from
 * the AFFile given at construction and return null when it is null. The func_ methods forward
 * named calls to the container through its reference, passing the file where needed.
 */
package com.dratetro.af.remote;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.datatypes.AFByteArray;
import com.dratetro.af.datatypes.AFContainerLocation;
import com.dratetro.af.datatypes.AFFile;

/**
 * Represents a file in a RemoteContainer, accessed through the container's reference.
 */

public class RemoteFile extends AnalysisObject
{
    

    static
    {
        AnalysisDataDef[] readonlyDataDefs = new AnalysisDataDef[] { getClassAttributeDataDef(RemoteFile.class, "Filename").setReadonly() };
    }
    
    
    /** Creates a file object for the given file within the referenced container. */
    public RemoteFile(AnalysisObjectRef containerRef, AFFile file)
    {
        m_containerRef = containerRef;
        m_file = file;
    }
    
    
    
    
    public Integer get_IconCode()
    {
        return 62;
    }



    public String get_Filename()
    {
        // Each file getter returns null rather than throwing when no AFFile was supplied.
        return (m_file == null) ? null : m_file.getFilename();
    }
    

    public Long get_Length()
    {
        return (m_file == null) ? null : m_file.getLength();
    }
    
    
    public Long get_LastModified()
    {
        return (m_file == null) ? null : m_file.getLastModified();
    }
    
    
    public Boolean get_IsWriteable()
    {
        return (m_file == null) ? null : m_file.isWriteable();
    }
    
    
    public String get_Title()
    {
        // The title shown for this object is the file name, so it is null whenever the file is.
        return get_Filename();
    }

    
    
    public void func_deleteFile()
    {
        
        try
        {
            // The container performs the delete. A failed invocation is printed and swallowed, so
            // the method returns normally either way.
            m_containerRef.executeFunction("deleteFile", new Object[] { m_file });
        }
        catch (AnalysisInvocationException e)
        {
            e.printStackTrace();
        }
    }
    
    
   
    public AFFile func_getAFFile()
    {
        return m_file;
    }

    public AnalysisObjectRef func_getContainerRef()
    {
        return m_containerRef;
    }
    
    
    public AFContainerLocation func_getContainerLocation()
    {
        AFContainerLocation loc = null;
        try
        {
            // The container's result arrives as a plain object and is cast here. On failure the
            // error is recorded on this object and null is returned.
            loc = (AFContainerLocation)m_containerRef.executeFunction("getContainerLocation");
        }
        catch (AnalysisInvocationException e)
        {
            setError("Unable to get container location for file e>"+e);
        }
        
        return loc;
    }
    
    
    /** Gets binary file content of file in Container.*/
    public AFByteArray func_getBinaryFileContent()
    {
        try
        {
            // Content is fetched from the container on every call. Any invocation failure yields
            // null.
            return (AFByteArray)m_containerRef.executeFunction("getBinaryFileContent",
                    new Object[] { m_file });
        }
        catch (AnalysisInvocationException e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
    
    


    private AnalysisObjectRef m_containerRef;
    private AFFile m_file;
}
