package com.qualatec.daos;

import com.qualatec.QualatecException;

/**
 * Exception type with no members of its own; all behaviour comes from QualatecException.
 */
public final class DefaultRecordDao extends QualatecException
{
}
