/*
 * Keeps child components in a growable array, builds them from XML tags and text through parseSon
 * and parseText, and searches or edits the component tree recursively. Each add or insert sets the
 * child's parents to this container.
 */
package xmlui;

import java.util.Vector;

import org.kxml2.io.KXmlParser;

public abstract class XContainer extends XComponent{
	/**
	 * Starts with room for 4 and grows in expand; only the first len slots hold live children.
	 */
	private XComponent[] children = new XComponent[4];
	private short len = 0;
	int depth = -1;
	public void add(XComponent xcon){
		
		if(children.length<=len) expand();
		children[len]=xcon;
		len++;
		xcon.parents = this;
	}
	
	/**
	 * Searches this level and, for child containers met before a match, their subtrees; on a match
	 * each later slot shifts left by one.
	 */
	public void remove(XComponent xcon){
		boolean move= false;
		for(int i=0;i<len;i++){
			if(children[i]==xcon||move){
				
				move = true;
				if(i+1<children.length) children[i] = children[i+1];
			}else{
				if(children[i] instanceof XContainer){
					((XContainer) children[i]).remove(xcon);
				}
			}
		}
		// The count drops only when the component was found at this level.
		if(move) len--;
	}
	/**
	 * 根据索引删除
	 * @param index
	 */
	public void remove(int index){
		if(index>=len)return;
		remove(children[index]);
	}
	public void removeall(){
		len=0;
		children = new XComponent[4];
	}
	
	/**
	 * Replaces the first child, depth first, whose elementName equals oldName, giving the new one
	 * the old position. Returns true at the first replacement.
	 */
	public boolean subst(String oldName,XComponent newComponent){
		if(oldName==null) return false;
		for(int i=0;i<len;i++){
			
			if(oldName.equals(children[i].elementName)){
				newComponent.x=children[i].x;
				newComponent.y=children[i].y;
				children[i] = newComponent;
				newComponent.parents = this;
				return true;
			}else{
				if(children[i] instanceof XContainer)
					if( ((XContainer)children[i]).subst(oldName, newComponent)) return true;
				
			}
		}
		return false;
	}
	
	public XComponent elementAt(int i){
		if(size()>i && i>=0){
		return children[i];}
		return null;
	}
	
	public int indexOf(XComponent xc){
		for(int i=0;i<len;i++){
			if(children[i]==xc) return i;
		}
		return -1;
	}
	
	/**
	 * An index above len is ignored. With len 3 and index 1, slots 2 and 1 move to 3 and 2, then
	 * xc goes into slot 1.
	 */
	public void insert(XComponent xc,int index){
		if(children.length<=len) expand();
		if(index<=len){
			for(int i=len-1;i>= index;i--){
				children[i+1]=children[i];
			}
			children[index] = xc;
			xc.parents = this;
			len++;
		}
	}
	
	public int size(){
		return len;
	}
	
	public void parseSon(KXmlParser parser) throws Exception{
		String name = parser.getName();
		// Unknown tag names add nothing.
		if(name.equals("br")){
			XBr xbr = new XBr(this);
			xbr.parse(parser);
			add(xbr);
		}else
		if(name.equals("a")){
			XAction xaction = new XAction(this);
			xaction.parse(parser);
			add(xaction);
		}else
		if(name.equals("i")){
			XInput xinput = new XInput(this);
			xinput.parse(parser);
			add(xinput);
		}else 
		if(name.equals("tb")){
			XTable xtb = new XTable(this);
			xtb.parse(parser);
			add(xtb);
		}else 
		if(name.equals("tr")){
			XTr xtr = new XTr(this);
			xtr.parse(parser);
			add(xtr);
		}else
		if(name.equals("td")){
			XTd xtd = new XTd(this);
			xtd.parse(parser);
			add(xtd);
		}
	}
	
	/**
	 * Text that is empty after line breaks become spaces and trimming adds nothing.
	 */
	public void parseText(KXmlParser parser) throws Exception{
		String tmp = parser.getText();
		if(tmp != null){
			tmp=tmp.replace('\n', ' ');
			tmp=tmp.replace('\r', ' ');
			tmp=tmp.trim();
			if(tmp.length()>0){
				XAction xaction = new	XAction(this);
				xaction.setText(tmp);
				add(xaction);
			}
		}
	}
	
	private void expand(){
		// Doubles capacity, e.g. from 4 to 8.
		XComponent tmpxc[] = new XComponent[children.length<<1];
		System.arraycopy(children, 0, tmpxc, 0, len);
		children = tmpxc;
	}
	public XComponent find(String xcname){
		// A name match here returns this; otherwise the first depth-first match among children is
		// returned, or null.
		if(this.elementName != null && elementName.equals(xcname)) return this;
		for(int i=0;i<size();i++){
			XComponent tmpxc = elementAt(i).find(xcname);
			if(tmpxc !=null ) return tmpxc; 
		}
		return null;
	}

	/**
	 * A selectable container is added itself and not descended into.
	 */
	public Vector getAllCanSelected(XContainer container,Vector v){
		if(v==null)v= new Vector();
		int sz=container.size();
		for(int i=0;i<sz;i++){
			XComponent tmpE = container.elementAt(i);
			if(tmpE.canSelected()) v.addElement(tmpE);
			else if(tmpE instanceof XContainer)
				((XContainer)tmpE).getAllCanSelected((XContainer)tmpE,v);
		}
		return v;
	}
}
