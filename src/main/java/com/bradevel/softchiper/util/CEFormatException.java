package com.bradevel.softchiper.util;

import java.io.IOException;

/**
 * @description: CEFormatException used to define general exceptions.
 **/
public class CEFormatException extends IOException
{
    public CEFormatException(String message)
    {
        super(message);
    }
}
