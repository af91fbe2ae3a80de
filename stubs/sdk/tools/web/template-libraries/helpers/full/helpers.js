var helpers = {
    greet: function (text) {
        document.querySelector('h1').textContent = text;
    }
};
