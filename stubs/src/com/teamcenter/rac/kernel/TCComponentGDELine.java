/* Stand-in for the host client's TCComponentGDELine: a line of a general design element in a structure. */
package com.teamcenter.rac.kernel;

public class TCComponentGDELine extends TCComponentBOMLine {
}
