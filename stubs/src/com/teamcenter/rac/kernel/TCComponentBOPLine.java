/* Stand-in for the host client's TCComponentBOPLine: a line of a process structure. */
package com.teamcenter.rac.kernel;

public class TCComponentBOPLine extends TCComponentBOMLine {
}
