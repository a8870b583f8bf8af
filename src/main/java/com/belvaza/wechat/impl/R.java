package com.belvaza.wechat.impl;

public final class R
{
    private R()
    {        
    }
    
}
