/*
 * Holds the app's custom permission names as string constants in the nested permission class;
 * neither class holds state.
 */
package com.qualatec;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.qualatec.permission.C2D_MESSAGE";

        public static final String DATA_READ_ACCESS = "com.springpartners.qualatec.DATA_READ_ACCESS";

        public static final String DATA_WRITE_ACCESS = "com.springpartners.qualatec.DATA_WRITE_ACCESS";

        public permission()
        {
        }
    }


    public Manifest()
    {
    }
}
