/* Stand-in for the host client's TCComponentBOMViewRevision: a structure view of a revision. */
package com.teamcenter.rac.kernel;

public class TCComponentBOMViewRevision extends TCComponent {
}
