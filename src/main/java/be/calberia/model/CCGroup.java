/*
 * A named, serializable group of entities. setEntities sorts the given list in place by ascending
 * sortOrderInGroup before storing it; entities added later through getEntities() are not
 * re-sorted.
 */
package be.calberia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CCGroup implements Serializable {

	private static final long serialVersionUID = -5019768545754110130L;

	private String name;
	private List<CCEntity> entities = new ArrayList<CCEntity>();

	public CCGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * True if any entity has showInMenu set; false for an empty group.
	 */
	public boolean haveToShowInMenu() {
		for (CCEntity entity: entities) {
			if (entity.isShowInMenu()) {
				return true;
			}
		}
		return false;
	}


	public List<CCEntity> getEntities() {
		return entities;
	}

	public void setEntities(List<CCEntity> entities) {
		// Sorts the caller's own list, so the caller sees the new order too.
		entities.sort(new Comparator<CCEntity>() {
			@Override
			public int compare(CCEntity o1, CCEntity o2) {
				return o1.getSortOrderInGroup() - o2.getSortOrderInGroup();
			}
		});
		this.entities = entities;
	}

}
