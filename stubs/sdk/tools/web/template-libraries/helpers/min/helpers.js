var helpers={greet:function(t){document.querySelector('h1').textContent=t;}};
