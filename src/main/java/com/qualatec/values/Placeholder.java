/*
 * Final class with no members, so it carries no state and no behavior.
 */
package com.qualatec.values;

public final class Placeholder {
}
