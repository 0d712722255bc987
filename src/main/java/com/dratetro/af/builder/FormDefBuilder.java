package com.dratetro.af.builder;

import com.dratetro.af.forms.FormTemplate;

/**
 FormDefBuilder is a special builder for form metadata
 */

public class FormDefBuilder extends ObjectBuilder
{
    /**
     * Each setter writes straight to the wrapped FormTemplate; Description and Desc both set the
     * same field.
     */
    private FormTemplate form;

    /**
     Constructor
     @param form FormTemplate
     */
    public FormDefBuilder(FormTemplate form)
    {
        this.form = form;
        markInitialized();
    }

    /**
     Setter for 'description' attribute
     @param description Form Template description
     */
    public void set_Description(String description)
    {
        form.setDescription(description);
    }

    /**
     Setter for 'desc' attribute
     @param description Form Template description
     */

    public void set_Desc(String description)
    {
        form.setDescription(description);
    }

    public void set_FormGroup(String formGroup)
    {
        form.setFormGroup(formGroup);
    }

    /**
     Setter for Pickable attribute
     @param pickable boolean
     */
    public void set_Pickable(Boolean pickable)
    {
        // Pickable is stored as the template's listed flag.
        form.setListed(pickable);
    }

}
