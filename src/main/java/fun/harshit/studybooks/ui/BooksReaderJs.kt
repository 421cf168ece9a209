/*
 * Pairs a JavaScript paging engine with the stylesheet it lays out. Run inside a chapter page, the
 * engine moves the body into #bk-flow and sizes it as one CSS multicolumn flow whose columns run
 * off to the right. It turns pages by translating that flow by n column pitches, and it tracks
 * positions as character offsets over the flow's text nodes. Page state, selection, pinch, link,
 * annotation and edge events go back through window.Android. bookCss builds the rules that restyle
 * everything inside #bk-flow and colours the bk-0 to bk-3, bk-find and bk-tts highlights that the
 * engine registers; bookCssFromPrefs fills it from BookPrefs.
 */
package `fun`.harshit.studybooks.ui

import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.BookThemes

// Paging engine for a chapter page: lays the body out as one multicolumn flow, turns pages by
// translating it, and exposes its controls as window.bk (callbacks go to window.Android).
const val BOOK_ENGINE_JS = """
(function(){
if(window.bk&&window.bk.v===3){return;}
var S={v:3,W:0,H:0,n:1,colW:0,gap:0,pitch:0,fh:0,pages:1,page:0,len:0,anchor:0,c:null,tok:0,nodes:[],starts:[],annos:[],laidOut:false,ms:0};
var view=null,flow=null,styleEl=null,rg=document.createRange(),ps=null,g=null,selT=0,lateT=0;
function A(){return window.Android||null;}
function log(m){var a=A();if(a&&a.onLog)a.onLog(m);}
function dist(a,b){var x=a.clientX-b.clientX,y=a.clientY-b.clientY;return Math.sqrt(x*x+y*y);}

function build(){
  if(flow)return;
  var b=document.body;
  if(!document.head){document.documentElement.insertBefore(document.createElement('head'),b);}
  if(!document.querySelector('meta[name=viewport]')){var m=document.createElement('meta');m.name='viewport';m.content='width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no';document.head.appendChild(m);}
  var x=b.querySelectorAll('script,noscript');for(var i=0;i<x.length;i++){if(x[i].parentNode)x[i].parentNode.removeChild(x[i]);}
  var st=b.querySelectorAll('style');for(var j=0;j<st.length;j++){document.head.appendChild(st[j]);}
  view=document.createElement('div');view.id='bk-view';
  flow=document.createElement('div');flow.id='bk-flow';
  while(b.firstChild){flow.appendChild(b.firstChild);}
  view.appendChild(flow);b.appendChild(view);
  styleEl=document.createElement('style');styleEl.id='bk-style';document.head.appendChild(styleEl);
  indexText();bindTouch();
  document.addEventListener('selectionchange',function(){clearTimeout(selT);selT=setTimeout(sendSel,140);});
}
function indexText(){
  S.nodes=[];S.starts=[];var t=0,w=document.createTreeWalker(flow,NodeFilter.SHOW_TEXT,null,false),n;
  while((n=w.nextNode())){S.nodes.push(n);S.starts.push(t);t+=n.nodeValue.length;}
  S.len=t;fullC=null;
}
function nodeIdx(off){
  var lo=0,hi=S.nodes.length-1,r=0;
  while(lo<=hi){var m=(lo+hi)>>1;if(S.starts[m]<=off){r=m;lo=m+1;}else hi=m-1;}
  return r;
}
function flowLeft(){return flow.getBoundingClientRect().left;}

// column index (0-based, across the whole chapter) of the character at (node, o); -1 when it has no box
function colAt(node,o,fl){
  var L=node.nodeValue.length;if(L===0)return -1;
  var a=Math.max(0,Math.min(o,L-1));
  rg.setStart(node,a);rg.setEnd(node,a+1);
  var rs=rg.getClientRects();if(!rs.length)return -1;
  return Math.floor((rs[0].left-fl+1)/S.pitch);
}
// like colAt but skips forward over white space (which has no box at line ends)
function colNs(node,o,fl){
  var t=node.nodeValue,L=t.length,i=o;
  while(i<L&&/\s/.test(t.charAt(i)))i++;
  if(i>=L)i=Math.min(o,L-1);
  var c=colAt(node,i,fl);
  return c;
}
function lastNs(t){var i=t.length-1;while(i>0&&/\s/.test(t.charAt(i)))i--;return i;}
function offOfPage(p){
  if(!S.nodes.length)return 0;
  var target=p*S.n,fl=flowLeft(),lo=0,hi=S.nodes.length-1,ans=-1;
  while(lo<=hi){
    var mid=(lo+hi)>>1,nd=S.nodes[mid];
    var c=/\S/.test(nd.nodeValue)?colAt(nd,lastNs(nd.nodeValue),fl):-2;
    if(c===-2){ // whitespace only: look at the next node that has text
      var k=mid+1;while(k<=hi&&!/\S/.test(S.nodes[k].nodeValue))k++;
      if(k>hi){hi=mid-1;continue;}
      c=colAt(S.nodes[k],lastNs(S.nodes[k].nodeValue),fl);
    }
    if(c<0)c=0;
    if(c>=target){ans=mid;hi=mid-1;}else lo=mid+1;
  }
  if(ans<0)return Math.max(0,S.len-1);
  var node=S.nodes[ans],L=node.nodeValue.length,a=0,b=L-1,r=L-1;
  while(a<=b){var m=(a+b)>>1,cc=colNs(node,m,fl);if(cc<0)cc=0;if(cc>=target){r=m;b=m-1;}else a=m+1;}
  return S.starts[ans]+r;
}
function pageOfOff(off){
  if(off<=0||!S.nodes.length)return 0;
  if(off>=S.len)return S.pages-1;
  var i=nodeIdx(off),nd=S.nodes[i],c=colNs(nd,off-S.starts[i],flowLeft());
  if(c<0)return 0;
  return Math.max(0,Math.min(S.pages-1,Math.floor(c/S.n)));
}

function geometry(){
  var c=S.c,de=document.documentElement;
  S.W=Math.round(window.innerWidth)||de.clientWidth;S.H=Math.round(window.innerHeight)||de.clientHeight;
  var W=S.W,H=S.H,n=c.n,g2=Math.max(2*c.margin,c.gutter||0);
  var colW=Math.floor((W-n*g2)/n);if(colW<120)colW=Math.max(60,Math.floor(W/n)-16);
  var gap=(W-n*colW)/n;
  S.n=n;S.colW=colW;S.gap=gap;S.pitch=colW+gap;
  var h=Math.max(100,H-c.vt-c.vb);S.fh=h;
  view.style.cssText='position:fixed;left:0;top:0;width:'+W+'px;height:'+H+'px;overflow:hidden;margin:0;padding:0;';
  flow.style.cssText='position:absolute;left:'+(gap/2)+'px;top:'+c.vt+'px;width:'+(n*colW+(n-1)*gap)+'px;height:'+h+'px;column-count:'+n+';column-width:auto;column-gap:'+gap+'px;column-fill:auto;margin:0;padding:0;box-sizing:content-box;';
  var mh=Math.max(60,h-8);
  var im=document.getElementById('bk-img');if(!im){im=document.createElement('style');im.id='bk-img';document.head.appendChild(im);}
  var mw=Math.max(40,Math.floor(S.colW));im.textContent='#bk-flow img,#bk-flow svg,#bk-flow video,#bk-flow image{max-width:'+mw+'px!important;max-height:'+mh+'px!important;width:auto;height:auto!important;object-fit:contain!important;box-sizing:border-box!important;}#bk-flow figure,#bk-flow table{max-width:'+mw+'px!important;}#bk-flow figure{max-height:'+mh+'px;}#bk-flow img[width],#bk-flow img[height]{width:auto;height:auto!important;}';
}
function measure(){
  flow.style.transition='none';flow.style.transform='none';
  // trust what the browser really laid out: the used column width and gap (they can differ from the numbers asked for)
  try{var cs=getComputedStyle(flow),cw=parseFloat(cs.columnWidth),cg=parseFloat(cs.columnGap);if(cg!==cg)cg=S.gap;if(cw>20&&cw<S.W+1){S.colW=cw;S.gap=cg;S.pitch=cw+cg;}}catch(e){}
  var sw=flow.scrollWidth,right=0;
  try{var rr=document.createRange();rr.selectNodeContents(flow);var br=rr.getBoundingClientRect();right=br.right-flow.getBoundingClientRect().left;}catch(e){}
  var ext=Math.max(sw,right),C=Math.max(1,Math.ceil((ext-1)/S.pitch));
  S.pages=Math.max(1,Math.ceil(C/S.n));
  log('W='+S.W+' H='+S.H+' n='+S.n+' colW='+S.colW+' gap='+S.gap.toFixed(2)+' pitch='+S.pitch.toFixed(2)+' stride='+(S.n*S.pitch).toFixed(2)+' sw='+sw+' right='+Math.round(right)+' cols='+C+' pages='+S.pages);
}
function go(p,anim){
  p=Math.max(0,Math.min(S.pages-1,p));S.page=p;
  flow.style.transition=(anim&&S.ms>0)?('transform '+S.ms+'ms cubic-bezier(.22,.8,.24,1)'):'none';
  flow.style.transform='translate3d('+(-p*S.n*S.pitch)+'px,0,0)';
  return p;
}
function report(){var a=A();if(a)a.onState(S.tok,S.page,S.pages,S.anchor,S.len);}
function doLayout(anchor){
  geometry();measure();
  var p=pageOfOff(anchor);go(p,false);S.laidOut=true;S.anchor=(anchor>=S.len||anchor<=0)?offOfPage(p):anchor;report();
}
function apply(c){
  S.c=c;build();
  var anchor=(c.anchor>=0)?c.anchor:(S.laidOut?S.anchor:0);
  styleEl.textContent=c.css;
  document.documentElement.style.removeProperty('font-size');
  S.ms=c.ms;S.tok++;var tok=S.tok;
  if(!(window.innerWidth||document.documentElement.clientWidth)||!(window.innerHeight||document.documentElement.clientHeight)){setTimeout(function(){if(tok===S.tok)apply(c);},80);return;}
  doLayout(anchor);
  var again=function(){clearTimeout(lateT);lateT=setTimeout(function(){if(tok!==S.tok)return;indexText();doLayout(S.anchor);},60);};
  if(document.fonts&&document.fonts.ready){document.fonts.ready.then(again);}
  setTimeout(again,400);
  var im=flow.getElementsByTagName('img');
  for(var i=0;i<im.length;i++){if(!im[i].complete){im[i].addEventListener('load',again);im[i].addEventListener('error',again);}}
  renderHl();
}
var settleT=0;
function settle(p){clearTimeout(settleT);settleT=setTimeout(function(){if(S.page===p){S.anchor=offOfPage(p);report();}},(S.ms>0?S.ms:0)+40);}
function turn(d){
  var p=S.page+d;if(p<0||p>=S.pages)return false;
  go(p,true);settle(p);return true;
}
function goId(id){
  var el=document.getElementById(id);if(!el){var nm=document.getElementsByName(id);if(nm.length)el=nm[0];}
  if(!el)return false;
  var r=el.getBoundingClientRect(),col=Math.max(0,Math.floor((r.left-flowLeft()+1)/S.pitch)),p=Math.min(S.pages-1,Math.floor(col/S.n));
  go(p,false);S.anchor=offOfPage(p);report();return true;
}
function goOff(off){var p=pageOfOff(off);go(p,false);S.anchor=offOfPage(p);report();return true;}

// ---- selection and highlights
function posOf(c,o){
  if(c.nodeType===3){var i=S.nodes.indexOf(c);if(i>=0)return S.starts[i]+o;}
  var r=document.createRange();r.setStart(flow,0);r.setEnd(c,o);return r.toString().length;
}
function sendSel(){
  var a=A();if(!a)return;var s=window.getSelection();
  if(!s||s.isCollapsed||s.rangeCount===0||!flow.contains(s.anchorNode)){a.onSel('',0,0,0,0,0,0);return;}
  var r=s.getRangeAt(0),txt=s.toString();
  if(!/\S/.test(txt)){a.onSel('',0,0,0,0,0,0);return;}
  var rs=r.getClientRects(),br=r.getBoundingClientRect(),f=rs.length?rs[0]:br,l=rs.length?rs[rs.length-1]:br;
  var lft=Math.max(0,br.left),rgt=Math.min(S.W,br.right);
  a.onSel(txt,posOf(r.startContainer,r.startOffset),posOf(r.endContainer,r.endOffset),lft,f.top,rgt,l.bottom);
}
function clearSel(){var s=window.getSelection();if(s)s.removeAllRanges();var a=A();if(a)a.onSel('',0,0,0,0,0,0);}
function ptOf(off){var i=nodeIdx(off);return {n:S.nodes[i],o:off-S.starts[i]};}
function rangeOf(s,e){
  if(!S.nodes.length||e<=s)return null;
  try{var a=ptOf(Math.max(0,s)),b=ptOf(Math.min(S.len,e)-1),r=document.createRange();
    r.setStart(a.n,Math.min(a.o,a.n.nodeValue.length));r.setEnd(b.n,Math.min(b.o+1,b.n.nodeValue.length));return r;}catch(x){return null;}
}
function renderHl(){
  var H=window.Highlight,reg=window.CSS&&window.CSS.highlights;if(!H||!reg)return;
  var k,gr=[[],[],[],[]];
  for(k=0;k<4;k++){reg.delete('bk-'+k);}
  S.annos.forEach(function(a){var r=rangeOf(a.s,a.e);if(r)gr[((a.c%4)+4)%4].push(r);});
  for(k=0;k<4;k++){if(gr[k].length){var h=new H();gr[k].forEach(function(r){h.add(r);});reg.set('bk-'+k,h);}}
}
function setHl(arr){S.annos=arr||[];renderHl();}
var fullC=null;
function full(){if(fullC!==null)return fullC;var a=[],i;for(i=0;i<S.nodes.length;i++)a.push(S.nodes[i].nodeValue);return (fullC=a.join(''));}
function snip(off){var f=full();return f.substr(Math.max(0,off),140).replace(/\s+/g,' ').trim();}
// nth occurrence of q (case-insensitive, white space collapsed like the Kotlin search); goes to its page and marks it
function find(q,nth){
  var f=full(),norm='',map=[],i,ws=/[\s\u00A0\u2007\u202F\uFEFF]/,prev=false;
  for(i=0;i<f.length;i++){var ch=f.charAt(i);if(ws.test(ch)){if(!prev){norm+=' ';map.push(i);}prev=true;}else{norm+=ch.toLowerCase();map.push(i);prev=false;}}
  var needle=String(q).replace(/[\s\u00A0\u2007\u202F\uFEFF]+/g,' ').toLowerCase().trim(),idx=-1,k=0,from=0;
  if(needle.length<1)return -1;
  while(true){var j=norm.indexOf(needle,from);if(j<0)break;idx=j;if(k>=nth)break;k++;from=j+needle.length;}
  if(idx<0)return -1;
  var s0=map[idx],e0=map[Math.min(map.length-1,idx+needle.length-1)]+1;
  goOff(s0);
  var H=window.Highlight,reg=window.CSS&&window.CSS.highlights;
  if(H&&reg){var r=rangeOf(s0,e0);if(r){var h=new H();h.add(r);reg.set('bk-find',h);}}
  return s0;
}
function clearFind(){var reg=window.CSS&&window.CSS.highlights;if(reg)reg.delete('bk-find');}
// read aloud: the next sentence-sized chunk starting at off, as 'start|end|text' (or '' at the end of the chapter)
function chunk(off){
  var f=full(),n=f.length,s=Math.max(0,off);
  while(s<n&&/\s/.test(f.charAt(s)))s++;
  if(s>=n)return '';
  var e=Math.min(n,s+420),min=Math.min(n,s+60),i,found=-1;
  for(i=min;i<e;i++){var c=f.charAt(i);if((c==='.'||c==='!'||c==='?'||c==='\u2026'||c==='\n')&&(i+1>=n||/[\s"'\u201D\u2019)]/.test(f.charAt(i+1)))){found=i+1;break;}}
  if(found<0){for(i=e;i>min;i--){if(/\s/.test(f.charAt(i))){found=i;break;}}}
  if(found<0)found=e;
  return s+'|'+found+'|'+f.substring(s,found).replace(/\s+/g,' ');
}
function tts(s,e){
  var H=window.Highlight,reg=window.CSS&&window.CSS.highlights;
  if(s<0){if(reg)reg.delete('bk-tts');return;}
  if(H&&reg){var r=rangeOf(s,e);if(r){var h=new H();h.add(r);reg.set('bk-tts',h);}}
  var p=pageOfOff(s);if(p!==S.page){go(p,true);S.anchor=offOfPage(p);report();}
}

// ---- touch: swipe follows the finger, taps turn pages or toggle the bars, two fingers change the text size
function pinchStart(t){ps={d:Math.max(1,dist(t[0],t[1])),base:S.c.fs,cur:S.c.fs};}
function pinchMove(t){
  var k=dist(t[0],t[1])/ps.d,ns=Math.max(12,Math.min(34,Math.round(ps.base*k)));
  if(ns!==ps.cur){ps.cur=ns;document.documentElement.style.setProperty('font-size',ns+'px','important');doLayout(S.anchor);var a=A();if(a)a.onPinch(ns,false);}
}
function pinchEnd(){if(ps){var a=A(),v=ps.cur;ps=null;if(a)a.onPinch(v,true);}}
function bindTouch(){
  var el=document;
  el.addEventListener('touchstart',function(e){
    if(e.touches.length>=2){g=null;if(!ps)pinchStart(e.touches);return;}
    if(ps)return;
    var t=e.touches[0],s=window.getSelection();
    g={x:t.clientX,y:t.clientY,t:Date.now(),dx:0,mode:0,sel:!!(s&&!s.isCollapsed&&s.toString().length>0),tg:e.target,vx:0,lx:t.clientX,lt:Date.now()};
  },{passive:true});
  el.addEventListener('touchmove',function(e){
    if(ps){if(e.touches.length>=2)pinchMove(e.touches);e.preventDefault();return;}
    if(!g||e.touches.length!==1)return;
    var t=e.touches[0],dx=t.clientX-g.x,dy=t.clientY-g.y;
    if(g.mode===0){
      if(g.sel||Date.now()-g.t>380){g.mode=3;return;}
      if(Math.abs(dx)>14&&Math.abs(dx)>Math.abs(dy)*1.2){g.mode=1;flow.style.transition='none';}
      else if(Math.abs(dy)>14){g.mode=2;}
    }
    if(g.mode===1){
      e.preventDefault();
      var d2=dx;if((S.page===0&&dx>0)||(S.page===S.pages-1&&dx<0))d2=dx*0.25;
      flow.style.transform='translate3d('+(-S.page*S.n*S.pitch+d2)+'px,0,0)';
      var now=Date.now();g.dx=dx;g.vx=(t.clientX-g.lx)/Math.max(1,now-g.lt);g.lx=t.clientX;g.lt=now;
    }
  },{passive:false});
  el.addEventListener('touchend',function(e){
    var a=A();
    if(ps){if(e.touches.length<2)pinchEnd();g=null;return;}
    if(!g)return;var G=g;g=null;
    if(G.mode===1){
      var d=G.dx,v=G.vx,dir=0;
      if(d<-S.W*0.15||v<-0.45)dir=1;else if(d>S.W*0.15||v>0.45)dir=-1;
      if(dir!==0){var p=S.page+dir;if(p<0||p>=S.pages){go(S.page,true);if(a)a.onEdge(dir);}else{go(p,true);settle(p);}}
      else go(S.page,true);
      return;
    }
    if(G.mode!==0||G.sel||!a)return;
    if(Date.now()-G.t>400)return;
    var ct=e.changedTouches[0],x=ct.clientX,y=ct.clientY,n=G.tg;
    while(n&&n!==document){if(n.tagName==='A'&&n.getAttribute&&n.getAttribute('href')){a.onLink(n.getAttribute('href'),n.href||'');return;}n=n.parentNode;}
    if(S.annos.length&&document.caretRangeFromPoint){
      var cr=document.caretRangeFromPoint(x,y);
      if(cr){var o=posOf(cr.startContainer,cr.startOffset);for(var i=0;i<S.annos.length;i++){var an=S.annos[i];if(an.s<=o&&o<an.e){a.onAnno(an.id);return;}}}
    }
    if(x<S.W*0.28){if(!turn(-1))a.onEdge(-1);}
    else if(x>S.W*0.72){if(!turn(1))a.onEdge(1);}
    else a.onTap();
  },{passive:true});
  el.addEventListener('touchcancel',function(){if(g&&g.mode===1)go(S.page,true);g=null;if(ps)pinchEnd();},{passive:true});
}

window.bk={v:3,apply:apply,turn:turn,goId:goId,goOff:goOff,setHl:setHl,clearSel:clearSel,snip:snip,find:find,clearFind:clearFind,chunk:chunk,tts:tts,state:function(){return S.page+'|'+S.pages+'|'+S.anchor+'|'+S.len;}};
})();
"""

// Reader stylesheet: theme colours, text size, font, line spacing and alignment override the
// book's own styles inside #bk-flow; also the annotation, search and read-aloud highlights.
fun bookCss(
    bg: Int, fg: Int, accent: Int,
    font: Int, size: Int, spacing: Int,
    justify: Boolean, dropCap: Boolean = false,
): String {
    // Spacing is divided by ten into a unitless line-height, so 15 gives 1.5. Being unitless, it
    // scales with each element's own font size, so headings and small print keep the same
    // proportion.
    val lh = spacing / 10f
    // The accent as #RRGGBB, reused below for footnote marks and the drop cap.
    val ac = hex(accent)
    // Justified text also turns on automatic hyphenation to soften word gaps. Left alignment sets
    // hyphens to manual, so words break only at hyphens already in the book's text.
    val justCss = if (justify)
        "text-align:justify!important;text-justify:inter-word;hyphens:auto;-webkit-hyphens:auto;"
    else
        "text-align:left!important;hyphens:manual;-webkit-hyphens:manual;"
    // One ::highlight rule per theme colour, named by index (bk-0, bk-1, …) at 0.42 alpha. The
    // engine's renderHl registers only bk-0 to bk-3, choosing the group from each annotation's
    // colour number mod 4, so a colour of 5 lands in bk-1.
    val hl = BookThemes.highlight.withIndex().joinToString("") { (i, c) ->
        "::highlight(bk-$i){background-color:${rgba(c, 0.42f)};}"
    }
    // Rules are appended in cascade order. Where two rules match with equal specificity and
    // importance, the later one wins, which several rules below rely on.
    return buildString {
        // The root size is the 1rem base for the body and every em size in the flow. A pinch sets
        // an inline !important font-size on this same element, which beats this rule; apply()
        // removes that inline value on each restyle, so this size returns.
        append("html{font-size:${size}px!important;-webkit-text-size-adjust:100%!important;")
        // The root takes the theme background, so any area outside the flow's columns matches the
        // page colour.
        append("background:${hex(bg)}!important;margin:0!important;padding:0!important;")
        // Root and body are clipped to the viewport, so the columns that run past the right edge
        // never make the page scroll. Pages move only through the engine's transform on #bk-flow.
        append("overflow:hidden!important;width:100%!important;height:100%!important;")
        // touch-action:none leaves every gesture to the engine's own touch handlers, which drive
        // swipes and pinch. Clearing the tap highlight stops taps used for page turns from
        // flashing.
        append("-webkit-tap-highlight-color:transparent;touch-action:none;}")
        // The body must add no margin, padding or border, because the engine positions the flow
        // against the window using the top inset and half the column gap.
        append("body{margin:0!important;padding:0!important;border:0!important;")
        append("width:100%!important;height:100%!important;overflow:hidden!important;")
        // A body size of 1rem keeps the text tied to the html size, including a pinch override,
        // rather than to the book's own body size.
        append("background:${hex(bg)}!important;color:${hex(fg)}!important;font-size:1rem!important;")
        append("line-height:${lh}!important;font-family:${bookFontFamily(font)}!important;")
        append("font-kerning:normal;text-rendering:optimizeLegibility;touch-action:none;}")
        // Every box in the flow inherits the theme's text colour and font and drops its own
        // background so the theme shows through. Floats and positioning are forced off so each box
        // stays in normal column flow, where the engine's page count and offset lookups expect it.
        append("#bk-flow *{box-sizing:border-box;color:inherit!important;background-color:transparent!important;")
        append("font-family:inherit!important;float:none!important;position:static!important;")
        // A zero minimum and a capped maximum width, plus overflow-wrap, keep wide boxes and long
        // words inside one column's width.
        append("max-width:100%!important;min-width:0!important;overflow-wrap:break-word;")
        append("word-break:normal;}")
        // Only body-text blocks get the chosen line spacing and alignment. Headings are handled
        // separately below with their own line height and centring.
        append("#bk-flow p,#bk-flow li,#bk-flow blockquote,#bk-flow dd,#bk-flow dt,#bk-flow td{")
        append("line-height:${lh}!important;$justCss}")
        // Paragraphs lose vertical margins and are told apart by a first-line indent. orphans and
        // widows of 2 ask column breaks to leave at least two lines of a paragraph on each side.
        append("#bk-flow p{margin:0!important;text-indent:1.4em!important;orphans:2;widows:2;}")
        // The indent is dropped where a paragraph opens a block or section: after a heading or
        // rule, inside quotes, list items and cells, as a first child, or with the book's noindent
        // or center class.
        append("#bk-flow h1+p,#bk-flow h2+p,#bk-flow h3+p,#bk-flow h4+p,#bk-flow hr+p,")
        append("#bk-flow blockquote p,#bk-flow li p,#bk-flow td p,#bk-flow p:first-child,")
        append("#bk-flow p.noindent,#bk-flow p.center{text-indent:0!important;}")
        // Headings are centred and kept whole. break-after:avoid asks the layout not to end a
        // column right after a heading, away from its text.
        append("#bk-flow h1,#bk-flow h2,#bk-flow h3,#bk-flow h4,#bk-flow h5,#bk-flow h6{")
        append("font-weight:600!important;line-height:1.25!important;margin:1.4em 0 .7em!important;")
        append("text-indent:0!important;text-align:center!important;hyphens:manual;break-after:avoid;")
        append("break-inside:avoid;font-style:normal!important;letter-spacing:0!important;}")
        // Heading sizes are in em, so they scale with the chosen text size and with pinch.
        append("#bk-flow h1{font-size:1.55em!important;}#bk-flow h2{font-size:1.32em!important;}")
        // Lower headings stay at body size and left-aligned, overriding the centring above because
        // this rule comes later.
        append("#bk-flow h3{font-size:1.12em!important;}#bk-flow h4,#bk-flow h5,#bk-flow h6{font-size:1em!important;text-align:left!important;}")
        // The first block, or the first child of a leading wrapper div, loses its top margin so
        // page one starts flush at the flow's top edge.
        append("#bk-flow>:first-child,#bk-flow>div:first-child>:first-child{margin-top:0!important;}")
        // This !important margin survives the later universal margin reset, so quotes stay
        // indented on both sides.
        append("#bk-flow blockquote{margin:1em 1.4em!important;}")
        // Lists get a fixed left padding for their markers, whatever the book sets.
        append("#bk-flow ul,#bk-flow ol{margin:.6em 0!important;padding-left:1.6em!important;}")
        // A rule becomes a thin line in the text colour at 0.25 alpha. The 30% side margins leave
        // it spanning the middle 40% of the column.
        append("#bk-flow hr{border:0!important;border-top:1px solid ${rgba(fg, 0.25f)}!important;")
        append("margin:1.4em 30%!important;height:0;}")
        // Links take the surrounding colour; web links get an accent underline, footnote marks the accent colour.
        append("#bk-flow a,#bk-flow a:visited{color:inherit!important;text-decoration:none!important;}")
        // Only hrefs that begin with http get the accent underline; internal and relative links
        // stay unmarked.
        append("#bk-flow a[href^=http]{border-bottom:1px solid ${rgba(accent, 0.55f)};}")
        // Footnote references appear in the accent colour: links inside sup, links with the
        // footnote class, and sup inside in-page fragment links.
        append("#bk-flow sup a,#bk-flow a.footnote,#bk-flow a[href^='#'] sup{color:$ac!important;}")
        // This comes after the footnote rule, so list, nav and table-of-contents links keep the
        // text colour wherever both rules match with equal specificity.
        append("#bk-flow li>a,#bk-flow nav a,#bk-flow .toc a,#bk-flow [class*=toc] a{color:inherit!important;}")
        // Preformatted text wraps instead of overflowing, since anything wider than a column would
        // spill into the next page's columns.
        append("#bk-flow pre{white-space:pre-wrap!important;overflow-wrap:anywhere;font-size:.85em!important;")
        append("text-indent:0!important;text-align:left!important;}")
        // Code-like elements use a monospace stack with a generic fallback.
        append("#bk-flow pre,#bk-flow code,#bk-flow tt,#bk-flow kbd,#bk-flow samp{")
        append("font-family:'Roboto Mono','Droid Sans Mono',monospace!important;}")
        // Fixed table layout at full width divides the column's width among the table columns,
        // instead of letting wide content stretch the table.
        append("#bk-flow table{max-width:100%!important;table-layout:fixed;border-collapse:collapse;width:100%!important;}")
        // Cells may break inside any word so that narrow table columns still fit.
        append("#bk-flow td,#bk-flow th{overflow-wrap:anywhere;padding:.2em .4em!important;vertical-align:top;")
        append("border-color:${rgba(fg, 0.25f)}!important;}")
        // Pixel caps for pictures, figures and tables are set by geometry() in the engine script.
        append("#bk-flow img,#bk-flow svg,#bk-flow video{width:auto;height:auto!important;object-fit:contain;}")
        // An svg takes the column's width; the engine's #bk-img rules then cap its pixel height.
        append("#bk-flow svg{width:100%;}")
        // A lone image in a paragraph or div, and any image in a figure, is centred as a block.
        // Its auto side margins are !important, so the universal side-margin reset later does not
        // remove them.
        append("#bk-flow p>img:only-child,#bk-flow div>img:only-child,#bk-flow figure img{")
        append("display:block;margin:.5em auto!important;}")
        // Figures are not split across columns; geometry() also caps their height to fit one
        // column.
        append("#bk-flow figure{margin:1em 0!important;break-inside:avoid;text-indent:0!important;}")
        append("#bk-flow figcaption{font-size:.85em!important;text-align:center!important;}")
        // This rule has no !important, so the earlier !important margins on quotes, rules, figures
        // and centred images still apply. Other side margins are cleared only where nothing more
        // specific sets them.
        append("#bk-flow *{margin-left:0;margin-right:0;}")
        // Native text selection uses the accent at 0.38 alpha, so it is distinguishable from
        // annotation colours.
        append("::selection{background:${rgba(accent, 0.38f)};}")
        append(hl)
        // The engine registers a search hit under bk-find, so it is underlined as well as tinted;
        // clearFind deletes that registration.
        append("::highlight(bk-find){background-color:${rgba(accent, 0.45f)};text-decoration:underline;}")
        // The read-aloud chunk registered by tts() gets a lighter accent tint. Calling tts with a
        // negative start removes it.
        append("::highlight(bk-tts){background-color:${rgba(accent, 0.30f)};}")
        // The drop cap floats the first letter of the paragraph after an h1 to h3. The universal
        // float:none above does not stop it, because * matches elements and not the ::first-letter
        // pseudo-element.
        if (dropCap) append(
            "#bk-flow h1+p::first-letter,#bk-flow h2+p::first-letter,#bk-flow h3+p::first-letter{" +
                "float:left;font-size:3em;line-height:.82;padding:.05em .09em 0 0;font-weight:600;color:" + ac + ";}"
        )
    }
}

// bookCss with the font, size, spacing, alignment and drop cap stored in BookPrefs.
fun bookCssFromPrefs(bg: Int, fg: Int, accent: Int): String {
    // BookPrefs is read once per call, so each restyle picks up the current settings.
    val p = BookPrefs
    // An align of 1 means justified; any other value gives left alignment. Font, size, spacing and
    // drop cap pass through unchanged.
    return bookCss(bg, fg, accent, p.font, p.size, p.spacing, p.align == 1, p.dropCap)
}

/**
 * Maps the font setting to a family stack. Each stack ends in a generic family, so a missing face
 * still falls back sensibly. Any value other than 1 to 4, including 0, gets the serif default.
 */
fun bookFontFamily(font: Int): String = when (font) {
    1 -> "'Roboto','Noto Sans',sans-serif"
    2 -> "'Roboto Mono','Droid Sans Mono',monospace"
    3 -> "Georgia,'Times New Roman','Noto Serif',serif"
    // A rounded sans stack with plain Roboto and sans-serif as the last fallbacks.
    4 -> "'Google Sans','Product Sans','Varela Round','Nunito','Roboto',sans-serif"
    else -> "'Noto Serif','Droid Serif',Georgia,serif"
}

/**
 * Masks off the alpha byte and pads to six uppercase hex digits. For example, 0xFF1A2B3C gives
 * #1A2B3C and 0xFF0000FF gives #0000FF.
 */
private fun hex(c: Int): String = "#%06X".format(c and 0xFFFFFF)
/**
 * Splits out the red, green and blue bytes and takes alpha from a instead of from the int. For
 * example, 0xFF336699 with 0.42f gives rgba(51,102,153,0.42).
 */
private fun rgba(c: Int, a: Float): String =
    "rgba(${(c shr 16) and 0xFF},${(c shr 8) and 0xFF},${c and 0xFF},$a)"
