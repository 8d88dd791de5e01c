/*
 * Here result is a list of KDAddressModel entries held directly, not a wrapper object, on top of
 * BaseModel2; it is null until set.
 */
package com.renvanix.plate.model;

import java.util.List;

public class KDAddressContentModel extends BaseModel2
{
    private List<KDAddressModel> result;

    public List<KDAddressModel> getResult()
    {
        return result;
    }

    public void setResult(List<KDAddressModel> result)
    {
        this.result = result;
    }
}
