/*
 * Maps each pointcut field that instrumentation can declare to a short lowercase field name and to
 * the fully qualified name of the pointcut interface that types it. Every constant overrides both
 * abstract accessors. The shared methods below combine them into a field declaration string,
 * derive the interface's simple name, or look a constant up by its field name. Field names are all
 * distinct, but several constants share one interface, so an interface name does not identify a
 * single constant.
 */
package com.bralatro.jal.util;

import com.bralatro.jal.pointcut.IArrayInitializerPointcut;
import com.bralatro.jal.pointcut.IAssignmentPointcut;
import com.bralatro.jal.pointcut.IBlockPointcut;
import com.bralatro.jal.pointcut.IClassPointcut;
import com.bralatro.jal.pointcut.IConditionalStatementPointcut;
import com.bralatro.jal.pointcut.IDeclarationPointcut;
import com.bralatro.jal.pointcut.IExpressionPointcut;
import com.bralatro.jal.pointcut.IForStatementPointcut;
import com.bralatro.jal.pointcut.IIfStatementPointcut;
import com.bralatro.jal.pointcut.ILocalVariableDeclarationPointcut;
import com.bralatro.jal.pointcut.IMethodCallPointcut;
import com.bralatro.jal.pointcut.IMethodPointcut;
import com.bralatro.jal.pointcut.INewArrayPointcut;
import com.bralatro.jal.pointcut.IProjectPointcut;
import com.bralatro.jal.pointcut.IStatementPointcut;
import com.bralatro.jal.pointcut.ISwitchStatementPointcut;
import com.bralatro.jal.pointcut.ITryStatementPointcut;
import com.bralatro.jal.pointcut.IVariableDeclarationPointcut;

import org.apache.commons.lang.StringUtils;

/**
 * This enum defines all allowed pointcut fields that can be inserted into instrumented
 * classes.
 */
public enum PointcutFieldEnum 
{
	/**
	 * Each field name is the constant's name in lower case, and getPointcutEnumByPointcutName
	 * relies on those names staying unique across all constants.
	 */
	CPC
	{
		@Override
		public final String getPointcutName()
		{
			return "cpc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			// Class.getName yields the dotted binary name, so this returns
			// com.bralatro.jal.pointcut.IClassPointcut.
			return IClassPointcut.class.getName();
		}
	},
	CSPC
	{
		@Override
		public final String getPointcutName()
		{
			return "cspc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return IConditionalStatementPointcut.class.getName();
		}
	},
	MPC
	{
		@Override
		public final String getPointcutName()
		{
			return "mpc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return IMethodPointcut.class.getName();
		}
	},
	DPC
	{
		@Override
		public final String getPointcutName()
		{
			return "dpc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return IDeclarationPointcut.class.getName();
		}
	},
	/**
	 * COPC is typed by IMethodPointcut like MPC, and the two differ only in field name.
	 */
	COPC
	{
		@Override
		public final String getPointcutName()
		{
			return "copc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return IMethodPointcut.class.getName();
		}
	},
	FDPC
	{
		@Override
		public final String getPointcutName()
		{
			return "fdpc";
		}
		
		
		@Override
		public final String getPointcutClassFullName()
		{
			return IVariableDeclarationPointcut.class.getName();
		}
	},
	MCPC
	{
		@Override
		public final String getPointcutName()
		{
			return "mcpc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return IMethodCallPointcut.class.getName();
		}
	},
	/**
	 * NCPC shares IMethodCallPointcut with MCPC, just as VRPC and EPC share IExpressionPointcut
	 * and CSPC, WSPC and DSPC share IConditionalStatementPointcut.
	 */
	NCPC
	{
		@Override
		public final String getPointcutName()
		{
			return "ncpc";
		}
		
		
		@Override
		public final String getPointcutClassFullName()
		{
			return IMethodCallPointcut.class.getName();
		}
	},
	VRPC
	{
		@Override
		public final String getPointcutName()
		{
			return "vrpc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return IExpressionPointcut.class.getName();
		}
	},
	APC
	{
		@Override
		public final String getPointcutName()
		{
			return "apc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return IAssignmentPointcut.class.getName();
		}
	},
	LVPC
	{
		@Override
		public final String getPointcutName()
		{
			return "lvpc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return ILocalVariableDeclarationPointcut.class.getName();
		}
	},
	TSPC
	{
		@Override
		public final String getPointcutName()
		{
			return "tspc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return ITryStatementPointcut.class.getName();
		}
	},
	FSPC
	{
		@Override
		public final String getPointcutName()
		{
			return "fspc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return IForStatementPointcut.class.getName();
		}
	},
	ISPC
	{
		@Override
		public final String getPointcutName()
		{
			return "ispc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return IIfStatementPointcut.class.getName();
		}
	},
	SSPC
	{
		@Override
		public final String getPointcutName()
		{
			return "sspc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return ISwitchStatementPointcut.class.getName();
		}
	},
	WSPC
	{
		@Override
		public final String getPointcutName()
		{
			return "wspc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return IConditionalStatementPointcut.class.getName();
		}
	},
	DSPC
	{
		@Override
		public final String getPointcutName()
		{
			return "dspc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return IConditionalStatementPointcut.class.getName();
		}
	},
	BPC
	{
		@Override
		public final String getPointcutName()
		{
			return "bpc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return IBlockPointcut.class.getName();
		}
	},
	SPC
	{
		@Override
		public final String getPointcutName()
		{
			return "spc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return IStatementPointcut.class.getName();
		}
	},
	EPC
	{
		@Override
		public final String getPointcutName()
		{
			return "epc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return IExpressionPointcut.class.getName();
		}
	},
	NAPC
	{
		@Override
		public final String getPointcutName()
		{
			return "napc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return INewArrayPointcut.class.getName();
		}
	},
	AIPC
	{
		@Override
		public final String getPointcutName()
		{
			return "aipc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return IArrayInitializerPointcut.class.getName();
		}
	},
	/**
	 * PPC is the last constant, and the semicolon after its body ends the constant list; values()
	 * returns constants in this declaration order, which is the order the lookup below scans them.
	 */
	PPC
	{
		@Override
		public final String getPointcutName()
		{
			return "ppc";
		}
		
		@Override
		public final String getPointcutClassFullName()
		{
			return IProjectPointcut.class.getName();
		}
	};
	
	/**
	 * Returns the identifier used for the inserted field; an empty name could never be found by
	 * the lookup, which returns null for empty input.
	 */
	public abstract String getPointcutName();
	
	/**
	 * Returns the binary class name of the pointcut interface used as the field's declared type.
	 */
	public abstract String getPointcutClassFullName();
	
	/**
	 * Joins the type, a space, the name and a semicolon; for CPC this gives
	 * com.bralatro.jal.pointcut.IClassPointcut cpc; ready to insert as a field declaration.
	 */
	public String getPointcutDeclarationString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(this.getPointcutClassFullName());
		sb.append(" ");
		sb.append(this.getPointcutName());
		sb.append(";");
		
		return sb.toString();
	}
	
	public String getPointcutClassSimpleName()
	{
		// The dot is escaped because split takes a regular expression, and the last token is the
		// simple name, e.g. IClassPointcut; a name with no dots comes back whole as the single
		// token.
		String[] tokens = getPointcutClassFullName().split("\\.");
		return tokens[tokens.length-1];
	}
	
	public static PointcutFieldEnum getPointcutEnumByPointcutName(String pointcutName)
	{
		// StringUtils.isEmpty is true for both null and the empty string, so either returns null
		// before the scan.
		if (StringUtils.isEmpty(pointcutName)) return null;
		
		for (PointcutFieldEnum pfe: values())
		{
			// Matching is exact and case-sensitive: cpc finds CPC, while CPC or a name with
			// surrounding spaces finds nothing.
			if (pfe.getPointcutName().equals(pointcutName))
			{
				return pfe;
			}
		}
		
		// Unknown names also yield null, so callers must check the result.
		return null;
	}
}
