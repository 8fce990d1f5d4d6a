/*
 * A callback taking two typed arguments and returning nothing.
 */
package com.qualatec.util;

public interface BinaryProcedure<P1, P2>
{

    public void run(P1 p1, P2 p2);
}
