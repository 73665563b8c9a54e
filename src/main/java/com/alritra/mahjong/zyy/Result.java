/*
 * Wraps a LoginGuestResponse; toString returns the fixed text "Result", not the contents.
 */
package com.alritra.mahjong.zyy;

public class Result
{
    @Override
    public String toString()
    {
        return "Result";
    }

    public LoginGuestResponse result;

}
