/*
 * Runs an Ant build for a Teamcenter client operation. A new Ant project is set up on a given base
 * directory and loaded from the build file. Each name/value pair becomes an Ant property, and the
 * default target is then executed. Ant build failures come back to the caller as TCException.
 */
package com.quavero.rac.plmxml_tools.common;

import com.teamcenter.rac.kernel.TCException;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

public class SPLMSDE_AntUtils {
	private static final Logger logger = Logger.getLogger(SPLMSDE_AntUtils.class);


	public static void runAntProject(String szAntBuildFilePath, String szBaseDir, String szInputFullPath, String szOutputFullPath,
			SPLMSDE_NamedValuePair[] Params ) throws TCException {
		logger.debug("->runAntProject");

		try{
	    Project projAnt = new Project();
	    projAnt.init();
	    projAnt.setBasedir(szBaseDir);
	    ProjectHelper.getProjectHelper().parse(projAnt, new File(szAntBuildFilePath));
	    // A null or empty array sets no properties, and the default target still runs.
	    if(Params != null && Params.length > 0){
	    	for(int i=0; i< Params.length; i++){
	    		logger.debug(Params[i].getName()+ "  = "+ Params[i].getValue());
		    	// The placeholder value is matched case-insensitively, so "$input_file_ant" also
		    	// receives the real input path.
		    	if (Params[i].getValue().compareToIgnoreCase("$INPUT_FILE_ANT") == 0  ){
		    		projAnt.setProperty( Params[i].getName(), szInputFullPath);
		    	} else if (Params[i].getValue().compareToIgnoreCase("$OUTPUT_FILE_ANT") == 0 ){
		    		 projAnt.setProperty( Params[i].getName(),  szOutputFullPath );
		    	}else {
		    			projAnt.setProperty( Params[i].getName(),  Params[i].getValue() );
		    	}
	    	}
	    }
	    // Runs only after every property has been set.
	    projAnt.executeTarget(projAnt.getDefaultTarget());
		} catch (BuildException ex){
			logger.debug("BuildException "+ex.toString());
			ex.printStackTrace();
			throw (new TCException (ex));
		}
	    logger.debug("<-runAntProject");
	    return;
	}


	public SPLMSDE_AntUtils() {
	}

}
