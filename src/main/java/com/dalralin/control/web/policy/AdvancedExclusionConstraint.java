/*
 * A ZK constraint for an exclusion pattern field. It rejects null or blank input with a message,
 * then tokenizes the trimmed pattern and passes both the pattern and the tokens to the server's
 * pattern validator. Any ValidationException becomes a WrongValueException carrying the localized
 * text of its message key.
 */
package com.dalralin.control.web.policy;

import com.dalralin.GlobalUtil;
import com.dalralin.backup.server.validation.AdvancedExcludePatternValidator;
import com.dalralin.backup.server.validation.ValidationException;
import com.dalralin.control.web.ELFunctions;

import java.util.ArrayList;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class AdvancedExclusionConstraint implements Constraint{
	protected Component comp;
	public void validate(Component comp, Object value)throws WrongValueException {
		// The blank test trims first, so a value of only spaces is rejected too; the cast assumes
		// the component supplies a String.
		if(value == null || ((String)value).trim().isEmpty() ){
			throw new WrongValueException(comp ,ELFunctions.getMessage("Messages.UI.pattern-cannot-be-empty"));
		}
		// Holds the last validated component, so one instance shared by several fields keeps only
		// the latest.
		this.comp = comp;
		String pattern = ((String)value).trim();		
        try{
            resolveExclusion(pattern);
        }catch(ValidationException ex){
            throw new WrongValueException(comp ,ELFunctions.getMessage(ex.getMsgKey()));        	
        }
	}
	
	protected void resolveExclusion(String exclusionPattern) throws ValidationException{
		// The tokens are copied into a fresh ArrayList before being passed along with the raw
		// pattern.
		ArrayList<String> exclusionTokens = new ArrayList<String>( GlobalUtil.tokenizePath(exclusionPattern) );
        AdvancedExcludePatternValidator.resolveExclusionPath(exclusionPattern, exclusionTokens);
	}
}
