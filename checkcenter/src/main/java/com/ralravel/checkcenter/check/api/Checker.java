/*
 * Handles work requests for a subclass-defined check run. doWork accepts only mode DO_CHECK, casts
 * workData to a check id and a Configuration, and passes them to doCheck. It returns doCheck's int
 * result boxed as an Integer.
 */
package com.ralravel.checkcenter.check.api;

import com.ralravel.checkcenter.configuration.CheckList;
import com.ralravel.checkcenter.configuration.Configuration;

import java.net.URL;

import org.apache.commons.digester.RuleSetBase;

import unnamed.WorkTask;

/**
 * Runs checks of one type; the checks it owns live in checkList and are looked up by id.
 */
public abstract class Checker implements WorkTask {
  
  public CheckList checkList = new CheckList();
	
	public static final int DO_CHECK = 0;

  @Override
  public Object doWork(final int mode, final Object[] workData) throws Exception {      
      Object ret;
      
      switch (mode) {
      
      case DO_CHECK:
          // workData[0] must be a String and workData[1] a Configuration, or the casts throw.
          ret = Integer.valueOf(doCheck((String) workData[0], (Configuration) workData[1]));
          break;
          
      default:
          // Any mode other than DO_CHECK (0) fails here instead of returning null.
          throw new Exception("Unknown work");
      }
      
      return ret;
    }
	
	abstract public int doCheck(String checkId, Configuration configuration);
	
	public void addCheck(Check check) {
		checkList.addCheck(check);
	}
	
	public CheckList getCheckList() {
		return checkList;
	}
	
	abstract public RuleSetBase getRuleSet(String context);
	
	abstract public String getName();
	abstract public String getVersion();
	abstract public String getVersionDate();
	abstract public String getPublisher();
	abstract public URL getInfo();

}
