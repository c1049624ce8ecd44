/* Stand-in for the host client's TCComponentBOMView: a structure view of an item. */
package com.teamcenter.rac.kernel;

public class TCComponentBOMView extends TCComponent {
}
