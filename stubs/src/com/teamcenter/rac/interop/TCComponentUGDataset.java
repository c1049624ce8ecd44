/* Stand-in for the host client's TCComponentUGDataset: a dataset of the CAD integration; the plug-in only tells it apart from other datasets. */
package com.teamcenter.rac.interop;

public class TCComponentUGDataset extends com.teamcenter.rac.kernel.TCComponentDataset {
}
