/*
 * Expands or collapses a clicked step node by editing the adapter's top list in place and then
 * asking the adapter to refresh; clicks on nodes without children do nothing.
 */
package ht.sview.training;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public class StepItemClickListener implements AdapterView.OnItemClickListener {
	private StepAdapter stepAdapter;

	public StepItemClickListener(StepAdapter stepAdapter) {
		this.stepAdapter = stepAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {		
		
		// The position is resolved through getItem, which reads the rows shown.
		StepItem clickedStepItem = (StepItem) this.stepAdapter.getItem(position);
		
		ArrayList<StepItem> topStepItemList = this.stepAdapter.getTopStepItemList();
		ArrayList<StepItem> allStepItemList = this.stepAdapter.getAllStepItemList();
		
		if(clickedStepItem.isHasChildren()){			
			if(clickedStepItem.isExpanded()){				
				clickedStepItem.setExpanded(false);
				ArrayList<StepItem> elementsToDel = new ArrayList<StepItem>();
				// Collapsing drops the run of following entries deeper than the clicked node and
				// stops at the first entry at its level or above. This also removes expanded
				// grandchildren.
				for(int i = position + 1; i < topStepItemList.size(); i++){
					if(clickedStepItem.getLevel() < topStepItemList.get(i).getLevel()){
						elementsToDel.add(topStepItemList.get(i));
					}else{
						break;
					}
				}
				topStepItemList.removeAll(elementsToDel);
				stepAdapter.notifyDataSetChanged();
			}else{
				clickedStepItem.setExpanded(true);
				int i = 1;
				for(StepItem e : allStepItemList){
					if(e.getParentId() == clickedStepItem.getElementId()){
						// Only direct children are inserted, in full-list order right after the
						// clicked position; position 2 with two children fills 3 and 4. Each one
						// is marked collapsed because its own children are not added.
						e.setExpanded(false);
						topStepItemList.add(position + i, e);
						i++;
					}
				}
				stepAdapter.notifyDataSetChanged();
			}
			
		}	
	}
}
